/*
 * Packs the previous and current resolution strings from ResolutionInfo into a map, to be reported
 * as an action named changeResolution.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ChangeResolutionReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "changeResolution";

    /**
     * The strings are stored as given, so a field set to null becomes a null map value. The
     * defaults are empty strings.
     */
    public static Map<String,String> toMap(ResolutionInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("lastResolution",info.lastResolution);
        map.put("currentResolution",info.currentResolution);
        return map;
    }

    public static class ResolutionInfo {
        public String lastResolution = "";
        public String currentResolution = "";
    }
}
