package com.alivc.live.annotations;

/**
 * 网络质量, from best to worst, then no network and not known.
 */
public enum AlivcLiveNetworkQuality {
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD,
    /**
     * Ordinal order ranks quality only from EXCELLENT to VERY_BAD.
     */
    DISCONNECT,
    UNKNOWN
}
