/*
 * Plays one remote user's stream over an RTC engine, behind the AlivcLivePlayer API.
 * setupWithConfig must be called before startPlay, which otherwise fails. startPlay checks an
 * RTC-prefixed URL and reads the channel, user, app id, token and timestamp from its parameters.
 * It builds a RemoteUserPlayInfo with a PlayerCallback and hands it to the shared RtcEngineProxy
 * singleton. Pause, resume and stop pass that stored play info to the proxy. Callback events are
 * forwarded to the listener, and the latest audio and video stats are merged into one statistics
 * report on each onStats.
 */
package com.alivc.live.player.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.player.AlivcLivePlayerStatsInfo;
import com.alivc.live.player.annotations.AlivcLivePlayError;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.utils.PlayUrlUtils;
import com.alivc.rtc.AliRtcEngine;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.webrtc.ali.i;
import org.webrtc.utils.AlivcLog;

public class AlivcRTCLivePlayerImpl extends AlivcLivePlayer {
    private static final String TAG = "AlivcRTCLivePlayerImpl";
    /**
     * Kept so that getMode returns the mode given to the constructor.
     */
    private final AlivcLiveMode mMode;
    private AlivcLivePlayInfoListener mPlayInfoListener = null;
    private AlivcLivePlayConfig mPlayConfig = null;
    private FrameLayout mPlayView = null;
    /**
     * Set only by a startPlay whose URL passes every check, and cleared by destroy. Until then,
     * pause, resume and stop pass null to the proxy.
     */
    private RemoteUserPlayInfo mRemoteUserPlayInfo = null;
    /**
     * Together with mRemoteVideoStats, holds the latest stats from the callbacks. onStats reports
     * nothing until both have arrived at least once.
     */
    private AliRtcEngine.AliRtcRemoteAudioStats mRemoteAudioStats = null;
    private AliRtcEngine.AliRtcRemoteVideoStats mRemoteVideoStats = null;

    public AlivcRTCLivePlayerImpl(Context context, AlivcLiveMode mode) {
        super(context, mode);
        this.mMode = mode;
    }

    /**
     * Any engine value not matched below, including null, maps to UNKNOWN.
     */
    private static AlivcLiveNetworkQuality convertNetworkQuality2Live(AliRtcEngine.AliRtcNetworkQuality networkQuality) {
        if (networkQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent) {
            return AlivcLiveNetworkQuality.EXCELLENT;
        } else if (networkQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
            return AlivcLiveNetworkQuality.GOOD;
        } else if (networkQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor) {
            return AlivcLiveNetworkQuality.POOR;
        } else if (networkQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad) {
            return AlivcLiveNetworkQuality.BAD;
        } else if (networkQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
            return AlivcLiveNetworkQuality.VERY_BAD;
        } else if (networkQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected) {
            return AlivcLiveNetworkQuality.DISCONNECT;
        }
        return AlivcLiveNetworkQuality.UNKNOWN;
    }

    /**
     * Returns an empty string when no play info exists, so the leave messages still format, e.g.
     * "User  has offline".
     */
    private String getUserId() {
        return mRemoteUserPlayInfo != null ? mRemoteUserPlayInfo.userId : "";
    }

    /**
     * Only drops references and makes no proxy call, so stopping playback is left to stopPlay.
     */
    @Override
    public void destroy() {
        AlivcLog.c(TAG, "[API-Player] destroy");
        mPlayInfoListener = null;
        mPlayConfig = null;
        mPlayView = null;
        mRemoteUserPlayInfo = null;
        mRemoteAudioStats = null;
        mRemoteVideoStats = null;
    }

    @Override
    public AlivcLiveMode getMode() {
        return mMode;
    }

    @Override
    public void pauseAudioPlaying() {
        AlivcLog.c(TAG, "[API-Player] pauseAudioPlaying");
        RtcEngineProxy.getInstance().pauseAudioPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void pauseVideoPlaying() {
        AlivcLog.c(TAG, "[API-Player] pauseVideoPlaying");
        RtcEngineProxy.getInstance().pauseVideoPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void resumeAudioPlaying() {
        AlivcLog.c(TAG, "[API-Player] resumeAudioPlaying");
        RtcEngineProxy.getInstance().resumeAudioPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void resumeVideoPlaying() {
        AlivcLog.c(TAG, "[API-Player] resumeVideoPlaying");
        RtcEngineProxy.getInstance().resumeVideoPlaying(mRemoteUserPlayInfo);
    }

    @Override
    public void setPlayInfoListener(AlivcLivePlayInfoListener playInfoListener) {
        AlivcLog.c(TAG, "[API-Player] setPlayInfoListener: " + this.mPlayInfoListener + "->" + playInfoListener);
        this.mPlayInfoListener = playInfoListener;
    }

    /**
     * A null view returns -1 and keeps the previous view. A valid view is stored for the next
     * startPlay and also pushed into the current play info, which discards its cached canvas.
     */
    @Override
    public int setPlayView(FrameLayout frameLayout) {
        AlivcLog.c(TAG, "[API-Player] setPlayView: " + frameLayout);
        if (frameLayout == null) {
            AlivcLog.b(TAG, "setPlayView failed! frameLayout is null!");
            return -1;
        }
        this.mPlayView = frameLayout;

        if (mRemoteUserPlayInfo != null) {
            mRemoteUserPlayInfo.setPlayView(frameLayout);
        }

        return 0;
    }

    /**
     * The volume is passed through without a range check, and the proxy's return value is returned
     * unchanged.
     */
    @Override
    public int setPlayoutVolume(int volume) {
        AlivcLog.c(TAG, "[API-Player] setPlayoutVolume: " + volume);
        return RtcEngineProxy.getInstance().setPlayoutVolume(volume);
    }

    /**
     * Stores the config reference that startPlay needs. A null config returns -1 and keeps any
     * config set earlier.
     */
    @Override
    public int setupWithConfig(AlivcLivePlayConfig playConfig) {
        AlivcLog.c(TAG, "[API-Player] setupWithConfig: " + playConfig);
        if (playConfig == null) {
            AlivcLog.b(TAG, "setupWithConfig failed! play config is null!");
            return -1;
        }

        this.mPlayConfig = playConfig;

        return 0;
    }

    /**
     * Checks run in order: config, then empty URL, RTC prefix, URL parameters, and ids. The first
     * failure sets errorMessage, which is logged before returning -1. Success returns the proxy's
     * own result code.
     */
    @Override
    public int startPlay(String playUrl) {
        AlivcLog.c(TAG, "[API-Player] startPlay: " + playUrl);
        String errorMessage = "";
        if (mPlayConfig == null) {
            errorMessage = "startPlay failed! play config is null! please called `setupWithConfig` first!";
        } else if (TextUtils.isEmpty(playUrl)) {
            errorMessage = "startPlay failed! play url is null or empty!";
        } else if (!playUrl.startsWith(StreamProtocol.AlivcLiveStreamRtc.getPrefix())) {
            errorMessage = "startPlay failed! play url with error prefix! Use prefix as: " + StreamProtocol.AlivcLiveStreamRtc.getPrefix();
        } else {
            HashMap<String, String> urlParams = PlayUrlUtils.parseUrlParams(playUrl);
            String channelId = PlayUrlUtils.getChannelId(urlParams);
            String userId = urlParams.get("userId");
            String appId = urlParams.get("sdkAppId");
            String token = urlParams.get("token");
            long timestamp = PlayUrlUtils.parseTimestamp(urlParams.get("timestamp"));
            // All five values must first pass checkUrlParams, and only then are the channel and
            // user ids checked with isValidId.
            if (!PlayUrlUtils.checkUrlParams(channelId, userId, appId, token, timestamp)) {
                errorMessage = "startPlay failed! parse url error params! " + urlParams;
            } else if (!PlayUrlUtils.isValidId(channelId) || !PlayUrlUtils.isValidId(userId)) {
                errorMessage = "startPlay failed! invalid channel id or user id, channelId: " + channelId + ", userId: " + userId;
            } else {
                RemoteUserPlayInfo remoteUserPlayInfo = new RemoteUserPlayInfo();
                remoteUserPlayInfo.userId = userId;
                remoteUserPlayInfo.channelId = channelId;
                remoteUserPlayInfo.playConfig = mPlayConfig;
                // These callbacks read the outer fields when an event arrives, not when they are
                // created. A listener set later, or cleared by destroy, therefore applies to the
                // next event.
                remoteUserPlayInfo.playerCallback = new PlayerCallback() {
                    @Override
                    public void onNetworkQualityChanged(AliRtcEngine.AliRtcNetworkQuality networkQuality) {
                        AlivcLog.c(TAG, "[Callback-PlayInfo] onNetworkQualityChanged, " + networkQuality);
                        i.a(new Runnable() {
                            @Override
                            public void run() {
                                // The null check runs inside the Runnable, so an event queued
                                // before destroy is simply dropped if the listener is gone by
                                // then.
                                if (mPlayInfoListener != null) {
                                    mPlayInfoListener.onNetworkQualityChanged(convertNetworkQuality2Live(networkQuality));
                                }
                            }
                        });
                    }

                    @Override
                    public void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats) {
                        // Only stored here; the value is reported with the next onStats.
                        mRemoteAudioStats = stats;
                    }

                    @Override
                    public void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats) {
                        mRemoteVideoStats = stats;
                    }

                    @Override
                    public void onStats(AliRtcEngine.AliRtcStats stats) {
                        if (stats == null) {
                            return;
                        }
                        // For example, if onStats arrives before any onRemoteVideoStats, this call
                        // emits no statistics and the sample is lost.
                        if (mRemoteUserPlayInfo == null || mRemoteAudioStats == null || mRemoteVideoStats == null) {
                            return;
                        }

                        AlivcLivePlayerStatsInfo statsInfo = new AlivcLivePlayerStatsInfo();
                        statsInfo.userId = mRemoteUserPlayInfo.userId;
                        statsInfo.channelId = mRemoteUserPlayInfo.channelId;
                        statsInfo.videoWidth = mRemoteVideoStats.width;
                        statsInfo.videoHeight = mRemoteVideoStats.height;
                        statsInfo.decodeFps = mRemoteVideoStats.decodeFps;
                        statsInfo.renderFps = mRemoteVideoStats.renderFps;
                        // Video bitrate and loss rate come from the overall stats and are cast to
                        // int. Video size, frame rates and the audio fields come from the
                        // per-stream stats.
                        statsInfo.videoBitrate = (int) stats.videoRcvdKbitrate;
                        statsInfo.audioBitrate = mRemoteAudioStats.rcvdBitrate;
                        statsInfo.audioLossRate = mRemoteAudioStats.audioLossRate;
                        statsInfo.lossRate = (int) stats.rcvdLossRate;
                        // The listener is copied to a local variable so that the null check and
                        // the call use the same reference.
                        AlivcLivePlayInfoListener listener = mPlayInfoListener;
                        if (listener != null) {
                            listener.onPlayerStatistics(statsInfo);
                        }
                    }

                    @Override
                    public void onRemoteUserLeave(AliRtcEngine.AliRtcUserOfflineReason offlineReason) {
                        AlivcLog.c(TAG, "onRemoteUserLeave, " + offlineReason);
                        // Playback is stopped before the error is reported. Every leave reason
                        // reports StreamStopped; only the Dropped reason changes the message text.
                        stopPlay();
                        String message = "";
                        if (offlineReason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineDropped) {
                            message = String.format("User %s has offline for no data", getUserId());
                        } else {
                            message = String.format("User %s has offline", getUserId());
                        }
                        AlivcLog.b(TAG, "[Callback-PlayInfo] onError, " + AlivcLivePlayError.AlivcLivePlayErrorStreamStopped + ", " + message);
                        // message is reassigned above, so it needs this unchanged copy before the
                        // anonymous Runnable can capture it.
                        String finalMessage = message;
                        i.a(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayInfoListener != null) {
                                    mPlayInfoListener.onError(AlivcLivePlayError.AlivcLivePlayErrorStreamStopped, finalMessage);
                                }
                            }
                        });
                    }

                    @Override
                    public void onReceiveSEIMessage(byte[] msg) {
                        // The bytes are decoded as UTF-8 only for the log line; the listener
                        // receives the raw array.
                        AlivcLog.c(TAG, "[Callback-PlayInfo] onReceiveSEIMessage, " + new String(msg, StandardCharsets.UTF_8));
                        i.a(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayInfoListener != null) {
                                    mPlayInfoListener.onReceiveSEIMessage(5, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPlayStarted() {
                        AlivcLog.c(TAG, "[Callback-PlayInfo] onPlayStarted");
                        i.a(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayInfoListener != null) {
                                    mPlayInfoListener.onPlayStarted();
                                }
                            }
                        });
                    }

                    @Override
                    public void onPlayStopped() {
                        AlivcLog.c(TAG, "[Callback-PlayInfo] onPlayStopped");
                        i.a(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayInfoListener != null) {
                                    mPlayInfoListener.onPlayStopped();
                                }
                            }
                        });
                    }

                };
                // The full-screen flag is copied from the config at start time, so later changes
                // to the config do not reach this play info. playView may still be null here, and
                // a later setPlayView fills it in.
                remoteUserPlayInfo.isFullScreen = mPlayConfig.isFullScreen;
                remoteUserPlayInfo.playView = mPlayView;

                // The play info is stored before the proxy call, so it stays in place even when
                // the proxy returns a failure code.
                mRemoteUserPlayInfo = remoteUserPlayInfo;
                int result = RtcEngineProxy.getInstance().startPlayWithPlayInfo(remoteUserPlayInfo);
                AlivcLog.c(TAG, "startPlay with result: " + result);
                return result;
            }
        }
        AlivcLog.b(TAG, errorMessage);
        return -1;
    }

    /**
     * Always returns 0, whatever the proxy does. mRemoteUserPlayInfo is kept, so later pause or
     * resume calls still refer to the same play info.
     */
    @Override
    public int stopPlay() {
        AlivcLog.c(TAG, "[API-Player] stopPlay");
        RtcEngineProxy.getInstance().stopPlayWithPlayInfo(mRemoteUserPlayInfo);
        return 0;
    }
}
