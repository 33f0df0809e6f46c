/*
 * Holds the mix settings: the stream layouts, a background colour and a crop mode, each stored and
 * returned as given.
 */
package com.alivc.live.pusher;

import java.util.ArrayList;

/**
 * 混流配置; with no mix streams the pusher's own stream is forwarded alone.
 */
public class AlivcLiveTranscodingConfig {
    /**
     * Null by default. setMixStreams keeps the caller's own list, so later changes to that list
     * show through here.
     */
    private ArrayList<AlivcLiveMixStream> mixStreams = null;
    /**
     * 0x000000 is black in RGB.
     */
    private int backgroundColor = 0x000000;
    private AlivcLiveTranscodingCropModeEnum cropMode = AlivcLiveTranscodingCropModeEnum.CROP;

    public ArrayList<AlivcLiveMixStream> getMixStreams() {
        return mixStreams;
    }

    public void setMixStreams(ArrayList<AlivcLiveMixStream> mixStreams) {
        this.mixStreams = mixStreams;
    }

    /**
     * @return RGB of the mixed picture's background
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public AlivcLiveTranscodingCropModeEnum getCropMode() {
        return cropMode;
    }

    public void setCropMode(AlivcLiveTranscodingCropModeEnum cropMode) {
        this.cropMode = cropMode;
    }
}
