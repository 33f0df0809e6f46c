/*
 * Reports the flash state as a setFlash action, storing isOpen as the string "true" or "false" in
 * a one-entry map.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class SetFlashReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "setFlash";

    public static Map<String,String> toMap(FlashInfo info) {

        Map<String, String> map = new HashMap<>();
        map.put("isOpen", String.valueOf(info.isOpen));
        return map;
    }

    /**
     * isOpen defaults to false, which gives "false" when it is not set.
     */
    public static class FlashInfo {
        public boolean isOpen = false;
    }
}
