/*
 * Turns bitrate adjustment figures into a string map for reporting, tagged with a fixed event type
 * and name. Callers fill a BitrateInfo and pass it to toMap, which returns a new map on each call.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class AdjustBitrateReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;
    public static String eventName = "adjustBitrate";

    /**
     * Each int is written as its decimal string, so an unset field reports as "0". A null info
     * throws NullPointerException.
     */
    public static Map<String,String> toMap(BitrateInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("oldEncodeBitrate", String.valueOf(info.oldEncodeBitrate));
        map.put("newEncodeBitrate", String.valueOf(info.newEncodeBitrate));
        map.put("currentEncodeBitrate", String.valueOf(info.currentEncodeBitrate));
        map.put("currentUploadBitrate", String.valueOf(info.currentUploadBitrate));
        return map;
    }

    public static class BitrateInfo {
        public int oldEncodeBitrate = 0;
        public int newEncodeBitrate = 0;
        public int currentEncodeBitrate = 0;
        public int currentUploadBitrate = 0;
    }
}
