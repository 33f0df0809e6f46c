/*
 * Reports the setBGMEarsBack action as a map holding an on/off value and the ehValue and bhValue
 * integers under the keys eh and bh.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SetBgmEarsBackReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "setBGMEarsBack";

    public static Map<String,String> toMap(BgmEarsBackInfo info) {

        Map<String, String> map = new HashMap<>();
        // enabled is written as "on" or "off" rather than true/false, unlike boolean reports such
        // as setFlash.
        map.put("value", (info.enabled) ? "on":"off");
        map.put("eh", String.valueOf(info.ehValue));
        map.put("bh", String.valueOf(info.bhValue));
        return map;
    }

    public static class BgmEarsBackInfo {
        public boolean enabled = false;
        public int ehValue = 0;
        public int bhValue = 0;
    }
}
