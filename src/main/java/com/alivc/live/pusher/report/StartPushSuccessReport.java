/*
 * Reports a successful push start as a startPushSuccess event, carrying the url in a one-entry
 * map.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class StartPushSuccessReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;
    public static String eventName = "startPushSuccess";

    public static Map<String,String> toMap(PushSuccessInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("url", info.url);
        return map;
    }

    public static class PushSuccessInfo {
        /**
         * url has no default, so an unset url is stored in the map as null.
         */
        public String url;
    }
}
