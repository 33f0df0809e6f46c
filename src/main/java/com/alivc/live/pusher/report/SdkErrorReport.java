/*
 * Turns an SDK error into a map of its code, message, total uploaded size and total time, reported
 * as an sdkError error event.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SdkErrorReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.error;
    public static String eventName = "sdkError";

    public static Map<String,String> toMap(ErrorInfo info) {

        Map<String, String> map = new HashMap<>();
        // The code is written as lowercase hex with a 0x prefix: errorCode 4096 gives "0x1000". A
        // negative code shows its unsigned 64-bit form, so -1 gives "0xffffffffffffffff".
        map.put("error_code","0x"+Long.toHexString(info.errorCode));
        // String.valueOf turns a null message into the text "null" rather than a null map value.
        map.put("error_msg", String.valueOf(info.errorMsg));
        map.put("totalUploadSize", String.valueOf(info.totalUploadSize));
        map.put("totalTime", String.valueOf(info.totalTime));
        return map;
    }

    public static class ErrorInfo {
        public long errorCode = 0;
        public String errorMsg = "";
        public long totalUploadSize = 0;
        public long totalTime = 0;
    }
}
