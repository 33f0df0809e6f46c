/*
 * A plain record of one remote user's played stream: frame size in pixels, decode and render rates
 * in frames per second.
 */
package com.alivc.live.player;

/**
 * 拉流统计信息 of one remote user.
 */
public class AlivcLivePlayerStatsInfo {
    public String userId;
    public String channelId;
    public int videoWidth;
    public int videoHeight;
    public int decodeFps;
    public int renderFps;
    /** kbps */
    public int videoBitrate;
    /** kbps */
    public int audioBitrate;
    /** % */
    public int audioLossRate;
    /** % */
    public int lossRate;
}
