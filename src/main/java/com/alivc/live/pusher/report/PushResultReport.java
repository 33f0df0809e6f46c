/*
 * Builds a map of a push result code, reason and key for reporting. It declares a final event type
 * but no event name.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class PushResultReport {

    public static final AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.event;

    public static Map<String,String> toMap(PushResultInfo info) {

        // An initial capacity of 4 holds the three entries without a resize at the default load
        // factor, since 4 × 0.75 = 3.
        Map<String, String> map = new HashMap<>(4);
        map.put("result", String.valueOf(info.result));
        map.put("reason", info.reason);
        map.put("key", info.key);
        return map;
    }

    public static class PushResultInfo {
        /**
         * result starts at -1, so an info left unfilled reports "-1".
         */
        public int result = -1;
        public String reason = "";
        public String key = "";
    }
}
