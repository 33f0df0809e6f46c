/*
 * Records background music playback state and the capture and music volumes as strings in a map,
 * reported as a playBGM action.
 */
package com.alivc.live.pusher.report;

import com.alivc.live.pusher.AlivcLivePushConstants;

import java.util.HashMap;
import java.util.Map;

public class PlayBgmReport {

    public static AlivcLivePushConstants.EventType eventType = AlivcLivePushConstants.EventType.action;
    public static String eventName = "playBGM";

    public static Map<String,String> toMap(PlayBgmInfo info) {

        Map<String, String> map = new HashMap<>();
        // The boolean is written as "true" or "false", and the volumes as decimal strings that are
        // "0" by default.
        map.put("isOpen",String.valueOf(info.isOpen));
        map.put("captureVolume",String.valueOf(info.captureVolume));
        map.put("bgmVolume",String.valueOf(info.bgmVolume));
        return map;
    }

    public static class PlayBgmInfo {
        public boolean isOpen = false;
        public int captureVolume = 0;
        public int bgmVolume = 0;
    }
}
