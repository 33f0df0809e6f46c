/*
 * Names the two push orientations, each holding its rotation in degrees from portrait: 0 for
 * portrait and 90 for landscape.
 */
package com.alivc.live.pusher;

/**
 * 推流方向
 */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT(0),
    ORIENTATION_LANDSCAPE_HOME_RIGHT(90);

    private final int orientation;

    AlivcPreviewOrientationEnum(int orientation) {
        this.orientation = orientation;
    }

    /**
     * @return degrees from portrait
     */
    public int getOrientation() {
        return orientation;
    }
}
