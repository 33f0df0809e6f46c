package com.alivc.live.pusher;

/**
 * 视频编码格式; H265 needs hardware encoding.
 */
public enum AlivcEncodeType {
    Encode_TYPE_H264,
    /**
     * Use this only with Encode_MODE_HARD, since H265 needs hardware encoding.
     */
    Encode_TYPE_H265
}
