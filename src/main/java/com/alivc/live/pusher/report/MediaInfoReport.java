/*
 * Places the single info string from MediaInfo into a map under the key mediaInfo, for reporting
 * as an event.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class MediaInfoReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;
    public static String eventName = "mediaInfo";

    public static Map<String,String> toMap(MediaInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("mediaInfo", info.info);
        return map;
    }

    /**
     * info defaults to null, and toMap stores that null as is.
     */
    public static class MediaInfo {
        public String info;
    }
}
