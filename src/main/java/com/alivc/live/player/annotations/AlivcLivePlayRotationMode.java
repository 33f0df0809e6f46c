package com.alivc.live.player.annotations;

/**
 * 旋转角度 of the played video, clockwise.
 */
public enum AlivcLivePlayRotationMode {
    ROTATION_0,
    /**
     * Only 0 and 90 degrees clockwise exist here.
     */
    ROTATION_90
}
