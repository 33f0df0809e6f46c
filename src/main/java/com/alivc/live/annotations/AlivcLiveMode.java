package com.alivc.live.annotations;

/**
 * 直播模式: the mode a player or pusher works in.
 */
public enum AlivcLiveMode {
    /**
     * 互动模式: push and play over RTC.
     */
    AlivcLiveInteractiveMode
}
