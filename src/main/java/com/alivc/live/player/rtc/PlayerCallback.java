/*
 * Lists the events of one remote user's playback, delivered through
 * RemoteUserPlayInfo.playerCallback: network quality, audio, video and overall stats, the user
 * leaving, SEI data, and play start and stop.
 */
package com.alivc.live.player.rtc;

import com.alivc.rtc.AliRtcEngine;

public interface PlayerCallback {
    void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality networkQuality);

    void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats);

    void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats);

    void onStats(AliRtcEngine.AliRtcStats stats);

    void onRemoteUserLeave(AliRtcEngine.AliRtcUserOfflineReason reason);

    void onReceiveSEIMessage(byte[] msg);

    void onPlayStarted();

    void onPlayStopped();

}
