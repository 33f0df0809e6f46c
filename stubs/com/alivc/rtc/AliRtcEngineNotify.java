// Stand-in for the RTC engine SDK's notify listener (com.alivc.rtc.AliRtcEngineNotify): the engine's
// calls about remote users, media, music and statistics. Each does nothing unless overridden.
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioFileInfo;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioRouteType;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoState;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

public abstract class AliRtcEngineNotify {

    public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {}

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {}

    public void onRemoteUserOffLineNotify(String uid, AliRtcUserOfflineReason reason) {}

    public void onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode state, AliRtcAudioAccompanyErrorCode errorCode) {}

    public void onAudioEffectFinished(int soundId) {}

    public void onAudioFocusChange(int focusChange) {}

    public void onAudioRouteChanged(AliRtcAudioRouteType routeType) {}

    public void onUserVideoEnabled(String uid, boolean enabled) {}

    public void onUserAudioMuted(String uid, boolean muted) {}

    public void onUserAudioInterruptedBegin(String uid) {}

    public void onUserAudioInterruptedEnded(String uid) {}

    public void onUserVideoMuted(String uid, boolean muted) {}

    public void onRemoteVideoChanged(String uid, AliRtcVideoTrack videoTrack, AliRtcVideoState state, AliRtcVideoReason reason) {}

    public void onUserWillResignActive(String uid) {}

    public void onUserWillBecomeActive(String uid) {}

    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {}

    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {}

    public void onFirstVideoPacketSent(String uid, AliRtcVideoTrack videoTrack, int elapsed) {}

    public void onFirstVideoPacketReceived(String uid, AliRtcVideoTrack videoTrack, int elapsed) {}

    public void onFirstVideoFrameReceived(String uid, AliRtcVideoTrack videoTrack, int elapsed) {}

    public void onFirstAudioPacketSent(String uid, int elapsed) {}

    public void onFirstAudioPacketReceived(String uid, int elapsed) {}

    public void onRtcLocalVideoStats(AliRtcLocalVideoStats stats) {}

    public void onRtcLocalAudioStats(AliRtcLocalAudioStats stats) {}

    public void onRtcRemoteVideoStats(AliRtcRemoteVideoStats stats) {}

    public void onRtcRemoteAudioStats(AliRtcRemoteAudioStats stats) {}

    public void onAliRtcStats(AliRtcStats stats) {}

    public void onFirstRemoteAudioDecoded(String uid, int elapsed) {}

    public void onChannelRelayStateChanged(int state, int errCode, String message) {}

    public void onChannelRelayEvent(int event) {}

    public void onAuthInfoWillExpire() {}

    public void onAuthInfoExpired() {}

    public void onBye(int code) {}

    public void onAudioFileInfo(AliRtcAudioFileInfo info, AliRtcAudioAccompanyErrorCode errorCode) {}

    public void onRemoteAudioAccompanyStarted(String uid) {}

    public void onRemoteAudioAccompanyFinished(String uid) {}

    public void onMediaExtensionMsgReceived(String uid, byte[] message) {}

    public void onMediaRecordEvent(int event, String filePath) {}

    public void onVideoResolutionChanged(String uid, AliRtcVideoTrack videoTrack, int width, int height) {}
}
