package com.alivc.live.pusher;

/**
 * 编码模式
 */
public enum AlivcEncodeModeEnum {
    /** 硬编码 */
    Encode_MODE_HARD,
    /** 软编码 */
    Encode_MODE_SOFT
}
