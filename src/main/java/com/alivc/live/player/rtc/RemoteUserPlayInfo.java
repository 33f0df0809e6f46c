/*
 * Holds the state of one remote playback, passed from the player to RtcEngineProxy. The player
 * fills the public fields before handing it over. viewTag is created once per instance, so each
 * successful startPlay, which builds a new instance, gets a new tag.
 */
package com.alivc.live.player.rtc;

import android.widget.FrameLayout;

import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.rtc.AliRtcEngine;

import java.util.UUID;

public class RemoteUserPlayInfo {
    /**
     * 远端用户 ID
     */
    public String userId = null;
    /**
     * 频道 ID
     */
    public String channelId = null;
    /**
     * 拉流配置
     */
    public AlivcLivePlayConfig playConfig = null;
    /**
     * 拉流回调
     */
    public PlayerCallback playerCallback = null;
    /**
     * 是否全屏播放
     */
    public boolean isFullScreen = false;
    /**
     * 渲染视频的控件
     */
    public FrameLayout playView = null;
    /**
     * 视频渲染的 tag 标识，播放期间不修改
     */
    public final String viewTag = UUID.randomUUID().toString();
    /**
     * 远端视频画布
     */
    public AliRtcEngine.AliRtcVideoCanvas videoCanvas = null;
    /**
     * 是否已订阅
     */
    public boolean isSubscribed = false;
    /**
     * 是否拉流开始
     */
    private boolean playStarted = false;

    /**
     * Clears the cached canvas so that a canvas built for the previous view is not kept alongside
     * the new one.
     */
    public void setPlayView(FrameLayout playView) {
        this.playView = playView;

        this.videoCanvas = null;
    }

    /**
     * The flag is private and reached only through this setter and getter; the player code here
     * never sets it.
     */
    public void setPlayStarted(boolean playStarted) {
        this.playStarted = playStarted;
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    /**
     * Shows only whether a callback is set, and leaves out playView and videoCanvas.
     */
    @Override
    public String toString() {
        return "AlivcRTCUserPlayInfo{" +
                "userId='" + userId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", playConfig=" + playConfig +
                ", playerCallback=" + (playerCallback != null) +
                ", isFullScreen=" + isFullScreen +
                ", viewTag='" + viewTag + '\'' +
                ", isSubscribed=" + isSubscribed +
                ", isPlayStarted=" + playStarted +
                '}';
    }
}
