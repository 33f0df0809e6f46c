/*
 * Wraps the reason a connection was lost into a one-entry map, reported under the error event
 * type.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class ConnectionLostReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.error;
    public static String eventName = "connectionLost";

    public static Map<String,String> toMap(ConnectionLostInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("reason", info.reason);
        return map;
    }

    /**
     * reason has no default, so an unset reason is put into the map as null.
     */
    public static class ConnectionLostInfo {
        public String reason;
    }
}
