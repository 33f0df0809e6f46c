package com.alivc.live.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;

/**
 * 拉流播放器: plays one remote user's stream. Call setupWithConfig, setPlayView and
 * setPlayInfoListener, then startPlay; stopPlay and destroy end it.
 */
public abstract class AlivcLivePlayer {

    /**
     * @param context 上下文
     * @param mode 直播模式
     */
    protected AlivcLivePlayer(Context context, AlivcLiveMode mode) {
    }

    /**
     * @return 0: success; -1: failed
     */
    public abstract int setupWithConfig(AlivcLivePlayConfig playConfig);

    /**
     * 设置渲染视图; the video view is added to it when the play starts.
     *
     * @return 0: success; -1: failed
     */
    public abstract int setPlayView(FrameLayout frameLayout);

    /**
     * Set before startPlay, as the class comment orders, so onPlayStarted and early errors reach
     * it.
     */
    public abstract void setPlayInfoListener(AlivcLivePlayInfoListener playInfoListener);

    /**
     * @param playUrl the play URL
     * @return 0: success; -1: failed
     */
    public abstract int startPlay(String playUrl);

    /**
     * @return 0: success; -1: failed
     */
    public abstract int stopPlay();

    /**
     * Pause and resume come in audio and video pairs, each independent of the other.
     */
    public abstract void pauseAudioPlaying();

    public abstract void resumeAudioPlaying();

    public abstract void pauseVideoPlaying();

    public abstract void resumeVideoPlaying();

    /**
     * 设置播放音量
     *
     * @return 0: success; -1: failed
     */
    public abstract int setPlayoutVolume(int volume);

    public abstract AlivcLiveMode getMode();

    /**
     * Comes after stopPlay and ends the player. It is not used afterwards.
     */
    public abstract void destroy();
}
