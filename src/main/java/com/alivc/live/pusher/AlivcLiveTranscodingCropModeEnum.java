package com.alivc.live.pusher;

/**
 * 混流画面裁剪模式: how a stream fits its box in the mix.
 */
public enum AlivcLiveTranscodingCropModeEnum {
    /** 裁剪: fill the box, cropping the overflow */
    CROP,
    /** 填充: fit inside the box, filling the rest */
    FILL
}
