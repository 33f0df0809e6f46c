/*
 * Converts a frame rate change held in FpsInfo into a two-entry string map, labelled with a fixed
 * event type and name for reporting.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class AdjustFpsReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;
    public static String eventName = "adjustFps";

    /**
     * Both values default to 0, so an unset info gives the strings "0" and "0".
     */
    public static Map<String,String> toMap(FpsInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("oldFps", String.valueOf(info.oldFps));
        map.put("newFps", String.valueOf(info.newFps));
        return map;
    }

    public static class FpsInfo {
        public int oldFps = 0;
        public int newFps = 0;
    }
}
