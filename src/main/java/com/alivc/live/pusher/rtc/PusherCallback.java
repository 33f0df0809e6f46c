package com.alivc.live.pusher.rtc;

import com.alivc.rtc.AliRtcEngine;

/**
 * Callbacks of an RTC push session, as RtcEngineProxy routes the engine's events.
 */
public interface PusherCallback {
    void onPreviewStarted();

    void onFirstFramePreviewed();

    void onPushStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStopped();

    /**
     * elapsed is the engine's value for the delay before the first packet, and the same holds for
     * audio below.
     */
    void onFirstVideoPacketSent(int elapsed);

    void onFirstAudioPacketSent(int elapsed);

    void onPushStatistics(AliRtcEngine.AliRtcStats stats, AliRtcEngine.AliRtcLocalAudioStats audioStats,
                          AliRtcEngine.AliRtcLocalVideoStats videoStats);

    /**
     * Connecting failed. The code and message are the engine's, as RtcEngineProxy passes them on.
     */
    void onConnectFail(int code, String message);

    void onConnectionLost();

    void onConnectRecovery();

    void onReconnectStart();

    void onReconnectSuccess();

    void onNetworkPoor();

    void onNetworkMobility();

    void onError(int code, String message);

    void onBGMStarted();

    void onBGMPaused();

    void onBGMResumed();

    void onBGMStopped();

    void onBGMCompleted();

    /**
     * Opening the background music failed. Unlike onError, no code or message is given.
     */
    void onBGMOpenFailed();

    /**
     * @param current 当前进度
     * @param duration 总时长
     */
    void onBGMProgress(long current, long duration);

    /**
     * @param state the engine's transcoding state value
     * @param errorCode the engine's transcoding error value
     */
    void onLiveMixTranscodingStateChanged(String taskId, int state, int errorCode);

    void onUpdateLiveMixTranscodingConfig(boolean success, String message);
}
