/*
 * Defines the unmute action, which carries no data. toMap ignores its argument and returns a new
 * empty map on each call.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class UnmuteReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "unmute";

    /**
     * Since info is never read, a null argument is accepted.
     */
    public static Map<String,String> toMap(UnmuteInfo info) {

        Map<String, String> map = new HashMap<>();
        return map;
    }

    public static class UnmuteInfo {
    }
}
