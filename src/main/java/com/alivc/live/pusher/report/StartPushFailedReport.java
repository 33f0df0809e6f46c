/*
 * Reports a failed push start as a startPushFailed error event carrying the error code and
 * message.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class StartPushFailedReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.error;
    public static String eventName = "startPushFailed";

    public static Map<String,String> toMap(PushFailedInfo info) {

        Map<String, String> map = new HashMap<>();
        // The keys are errCode and errMsg, not the field names. errorCode defaults to 0, and
        // errorMsg defaults to null, which is stored as a null value.
        map.put("errCode", String.valueOf(info.errorCode));
        map.put("errMsg", info.errorMsg);
        return map;
    }

    public static class PushFailedInfo {
        public int errorCode;
        public String errorMsg;
    }
}
