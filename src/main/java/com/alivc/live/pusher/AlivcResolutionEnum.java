/*
 * Lists two push resolutions with their portrait width and height in pixels, which the static
 * getters read from a given value.
 */
package com.alivc.live.pusher;

/**
 * 推流分辨率, portrait width x height.
 */
public enum AlivcResolutionEnum {
    RESOLUTION_540P(540, 960),
    RESOLUTION_720P(720, 1280);

    private final int width;
    private final int height;

    AlivcResolutionEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null resolution makes this throw NullPointerException, and GetResolutionHeight does the
     * same.
     */
    public static int GetResolutionWidth(AlivcResolutionEnum resolution) {
        return resolution.width;
    }

    public static int GetResolutionHeight(AlivcResolutionEnum resolution) {
        return resolution.height;
    }
}
