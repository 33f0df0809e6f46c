/*
 * Reports a startPreview action as a one-entry map holding the sync flag as "true" or "false".
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class StartPreviewReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "startPreview";

    public static Map<String,String> toMap(PreviewInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("sync", String.valueOf(info.sync));
        return map;
    }

    public static class PreviewInfo {
        /**
         * sync defaults to true, unlike the other boolean fields in these reports, so an unset
         * info reports "true".
         */
        public boolean sync = true;
    }
}
