/*
 * Reports whether background music loops, as a one-entry map under the setBGMLoop action.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SetBgmLoopReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "setBGMLoop";

    public static Map<String,String> toMap(BgmLoopInfo info) {

        Map<String, String> map = new HashMap<>();
        // isLoop is written as "on" or "off", so the default false gives "off".
        map.put("value", (info.isLoop) ? "on":"off");
        return map;
    }

    public static class BgmLoopInfo {
        public boolean isLoop = false;
    }
}
