/*
 * Converts the total push delay and its capture, encoder and send parts into a four-entry string
 * map, reported as a pushDelayInfo event.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class PushDelayInfoReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;
    public static String eventName = "pushDelayInfo";

    /**
     * toMap does not check that the parts add up to totalDelay. Each value is written
     * independently, and unset fields appear as "0".
     */
    public static Map<String,String> toMap(PushDelayInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("totalDelay", String.valueOf(info.totalDelay));
        map.put("captureDelay", String.valueOf(info.captureDelay));
        map.put("encoderDelay", String.valueOf(info.encoderDelay));
        map.put("sendDelay", String.valueOf(info.sendDelay));
        return map;
    }

    public static class PushDelayInfo {
        public int totalDelay = 0;
        public int captureDelay = 0;
        public int encoderDelay = 0;
        public int sendDelay = 0;
    }
}
