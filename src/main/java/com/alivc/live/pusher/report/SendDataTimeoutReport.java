/*
 * Defines the sendDataTimeout error event, which carries no fields. toMap ignores its argument and
 * returns an empty map.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SendDataTimeoutReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.error;
    public static String eventName = "sendDataTimeout";

    /**
     * Because info is never read, passing null works.
     */
    public static Map<String,String> toMap(SendDataTimeoutInfo info) {

        Map<String, String> map = new HashMap<>();
        return map;
    }

    public static class SendDataTimeoutInfo {
    }
}
