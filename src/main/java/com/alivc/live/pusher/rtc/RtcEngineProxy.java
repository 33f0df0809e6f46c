/*
 * Wraps one shared RTC engine so the push SDK can send local audio and video to a channel and play
 * streams from other users in it. setupEngineWithConfig must come first: it stores the push config
 * and lets initRTCEngine build the engine, its listeners and an encoder configuration that later
 * setters change and resend. publishToRTCRoom parses the push URL and joins the channel. The
 * engine callbacks then set the inChannel, reconnecting and networkPoor flags and forward events
 * to PusherCallback or to a remote user's player callback. Remote playback is driven by cached
 * RemoteUserPlayInfo entries, and release tears everything down.
 */
package com.alivc.live.pusher.rtc;

import static com.alivc.rtc.AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive;
import static com.alivc.rtc.AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyEnded;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyFailed;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyPaused;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyResumed;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStarted;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode.AliRtcAudioAccompanyStopped;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMediaMode;
import static com.alivc.rtc.AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode;
import static com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingMediaProcessMode.AliRtcLiveTranscodingNormal;
import static com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
import static com.alivc.rtc.AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelInfo;
import static com.alivc.rtc.AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
import static com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState.AliRtcStatsSubscribed;
import static com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoCodecKindType.AliRtcVideoCodecKind_Encoder;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.rtc.RemoteUserPlayInfo;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.utils.PlayUrlUtils;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliEngineLiveTranscodingErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRTCSdkClientRole;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyErrorCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioFileInfo;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioRouteType;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioScenario;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatusChangeReason;
import com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingState;
import com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingTaskProfile;
import com.alivc.rtc.AliRtcEngine.AliRtcLiveTranscodingVideoCodec;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcPublishState;
import com.alivc.rtc.AliRtcEngine.AliRtcRawDataFrame;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcSubscribeState;
import com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoDimensions;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoEncoderConfiguration;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoEncoderMirrorMode;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoEncoderOrientationMode;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoFormat;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoState;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoStreamType;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingEncodeParam;
import com.alivc.rtc.AliRtcLiveTranscodingMixParam;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.AliRtcLiveTranscodingSingleParam;
import com.alivc.rtc.TranscodingUser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ali.i;
import org.webrtc.utils.AlivcLog;

/**
 * RTC引擎代理类
 */
public class RtcEngineProxy {

    /**
     * Log tag passed to every AlivcLog call in this class.
     */
    private static final String TAG = "AlivcRTCEngineProxy";

    /** push config */
    private AlivcLivePushConfig config = null;
    /**
     * Encoder settings built in initRTCEngine and kept here. The resolution, mirror and bitrate
     * setters change one field and resend the whole object. The field stays null until the engine
     * is set up, so those setters do nothing before then.
     */
    private AliRtcVideoEncoderConfiguration videoEncoderConfig = null;
    /** context */
    private Context context = null;

    /** base info */
    private String appId = null;
    /**
     * Channel of the local push, taken from the push URL. subscribeRemoteStream and the
     * unsubscribe paths compare it with a play info's channel to choose between a same-channel
     * call and a cross-channel call.
     */
    private String channelId = null;
    /**
     * Local user ID, taken from the push URL. Remote play operations reject a play info with this
     * ID. Network-quality events for this ID are treated as reports on the local stream.
     */
    private String userId = null;
    /**
     * Push URL exactly as passed to publishToRTCRoom. It is returned by getPushUrl and cleared by
     * release.
     */
    private String pushUrl = null;
    /**
     * Set true when a join is started. isPushing overwrites it with the state it recomputes, and
     * leaveRTCRoom and release reset it.
     */
    private boolean pushing = false;
    /**
     * Set true only by a successful join result and false by a successful leave result or by
     * leaveRTCRoom. Through isInChannel it gates mixing, snapshots, subscribing and muting.
     */
    private boolean inChannel = false;
    /**
     * Shared by onConnectionStatusChange and onTryToReconnect, so a reconnect episode gets one
     * onReconnectStart and a later Connected status gets one onReconnectSuccess.
     */
    private boolean reconnecting = false;
    /**
     * Makes network-quality reports edge-triggered: onNetworkPoor fires only on a change from good
     * to poor, and the recovery callback fires only on a change back.
     */
    private boolean networkPoor = false;

    /** callback */
    private PusherCallback pusherCallback = null;
    /**
     * Listener passed to the latest takeSnapshot call. Only one is kept, so a second snapshot
     * request replaces the first listener.
     */
    private AlivcSnapshotListener snapshotListener = null;

    /** rtc engine */
    private AliRtcEngine rtcEngine = null;

    /**
     * Remote users currently online in the channel, with no duplicates by user ID.
     * CopyOnWriteArrayList lets engine callbacks and API calls iterate over the list while another
     * thread adds or removes entries, without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<RemoteUser> onlineRemoteUsers = new CopyOnWriteArrayList<>();
    /**
     * Play requests made through startPlayWithPlayInfo, at most one per remote user ID. Engine
     * events are routed to a player by searching this list with findPlayInfo.
     */
    private final CopyOnWriteArrayList<RemoteUserPlayInfo> remotePlayInfos = new CopyOnWriteArrayList<>();

    // 销毁引擎时加锁
    private final ReentrantLock engineLock = new ReentrantLock(true);

    /**
     * Executor that polls BGM progress. It is non-null only between startBgmProgressTimer and
     * stopBgmProgressTimer.
     */
    private ScheduledExecutorService bgmExecutor = null;
    /**
     * Latest local audio and video stats reported by the engine. They are null until the first
     * report, and onAliRtcStats forwards them with the overall stats.
     */
    private AliRtcLocalAudioStats localAudioStats = null;
    private AliRtcLocalVideoStats localVideoStats = null;

    /**
     * Receives the engine's connection, join and leave, error, transcoding, network-quality and
     * snapshot events. initRTCEngine registers it and destroyRTCEngine detaches it. Overrides that
     * only call super forward nothing.
     */
    private final AliRtcEngineEventListener engineEventListener = new AliRtcEngineEventListener() {

        @Override
        public void onAudioPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        @Override
        public void onVideoPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        @Override
        public void onAudioSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);

            // Only a transition into the subscribed state counts, so a repeated subscribed report
            // does not call checkPlayStarted again. Audio and video each take this path, and
            // checkPlayStarted makes sure onPlayStarted fires once for whichever track arrives
            // first.
            if (oldState != AliRtcStatsSubscribed && newState == AliRtcStatsSubscribed) {
                checkPlayStarted(uid);
            }
        }

        @Override
        public void onVideoSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);

            // Same rule as the audio path. A user whose audio subscribed first has already been
            // marked as started, so this call does not repeat onPlayStarted.
            if (oldState != AliRtcStatsSubscribed && newState == AliRtcStatsSubscribed) {
                checkPlayStarted(uid);
            }
        }

        @Override
        public void onScreenSharePublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onScreenSharePublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        @Override
        public void onScreenShareSubscribeStateChanged(String uid, AliRtcSubscribeState oldState, AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
            super.onScreenShareSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);

            // Screen-share subscription changes are only logged; no callback receives them.
            AlivcLog.c(TAG, "onScreenShareSubscribeStateChanged, uid: " + uid + ", oldState:" + oldState +
                    ", newState: " + newState);
        }

        @Override
        public void onDualStreamPublishStateChanged(AliRtcPublishState oldState, AliRtcPublishState newState, int elapseSinceLastState, String channel) {
            super.onDualStreamPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            AlivcLog.b(TAG, "onConnectionLost");

            // A lost connection is forwarded directly. The reconnecting flag is left unchanged
            // here.
            if (null != pusherCallback) {
                pusherCallback.onConnectionLost();
            }
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();

            AlivcLog.e(TAG, "onConnectionRecovery");

            if (null != pusherCallback) {
                pusherCallback.onConnectRecovery();
            }
        }

        @Override
        public void onConnectionStatusChange(AliRtcConnectionStatus status, AliRtcConnectionStatusChangeReason reason) {
            super.onConnectionStatusChange(status, reason);

            AlivcLog.e(TAG, "onConnectionStatusChange, " + status + ", " + reason);

            // If no callback is set, the method returns here, so the reconnecting flag is not
            // updated either.
            if (null == pusherCallback) return;

            // Example: the statuses Reconnecting, Reconnecting, Connected give one
            // onReconnectStart and one onReconnectSuccess. A Connected status with no reconnect
            // before it sends nothing. Statuses not tested here send nothing.
            if (status == AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                // 连接失败, 即对应与onConnectionLost
                pusherCallback.onConnectionLost();
            } else if (status == AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting) {
                // 处于重连状态, 即对应与onTryToReconnect
                if (!reconnecting) {
                    reconnecting = true;
                    pusherCallback.onReconnectStart();
                }
            } else if (status == AliRtcConnectionStatus.AliRtcConnectionStatusConnected) {
                // 已连接
                if (reconnecting) {
                    // 如果处于重连状态, 这里则表示重连成功
                    reconnecting = false;
                    pusherCallback.onReconnectSuccess();
                }
            }
        }

        @Override
        public void onOccurError(int error, String message) {
            super.onOccurError(error, message);

            AlivcLog.b(TAG, "onOccurError: " + error + ", " + message);

            if (null == pusherCallback) return;

            // Two specific error codes go to onConnectFail and onNetworkMobility. Every other
            // error code goes to onError with its message.
            if (error == 33620485) {
                // 加入房间失败
                pusherCallback.onConnectFail(error, message);
            } else if (error == 17105411) {
                // 网络变化
                pusherCallback.onNetworkMobility();
            } else {
                pusherCallback.onError(error, message);
            }
        }

        @Override
        public void onOccurWarning(int warning, String message) {
            super.onOccurWarning(warning, message);

            // Warnings are only logged and never reach the pusher callback.
            AlivcLog.e(TAG, "onOccurWarning result : " + warning + ", " + message);
        }

        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);

            AlivcLog.c(TAG, "onJoinChannelResult, " + result + ", channel: " + channel + ", userId: " + userId);

            // A non-zero result leaves inChannel false and does not send onPushStarted. Because of
            // this, the operations that need the channel keep failing.
            if (result != 0) return;

            // inChannel is set before the engine null check, so it stays true even if the engine
            // was destroyed while the join was in progress.
            inChannel = true;

            if (null == rtcEngine) return;

            // A missing config counts as neither audio-only nor video-only, so both tracks are
            // published. Example: in audio-only mode, local video is disabled and only audio is
            // published. In video-only mode, video is published and audio is not.
            boolean isAudioOnly = config != null && config.isAudioOnly();
            boolean isVideoOnly = config != null && config.isVideoOnly();

            rtcEngine.enableLocalVideo(!isAudioOnly);
            rtcEngine.publishLocalAudioStream(!isVideoOnly);
            rtcEngine.publishLocalVideoStream(!isAudioOnly);

            // onPushStarted is sent here, after the join succeeds, and not when publishToRTCRoom
            // returns.
            if (null != pusherCallback) {
                pusherCallback.onPushStarted();
            }
        }

        @Override
        public void onLeaveChannelResult(int result, AliRtcStats aliRtcStats) {
            super.onLeaveChannelResult(result, aliRtcStats);

            AlivcLog.c(TAG, "onLeaveChannelResult, " + result);

            // A failed leave is ignored here. leaveRTCRoom has already cleared inChannel itself,
            // so only onPushStopped depends on this result.
            if (result != 0) return;

            // 离开房间
            inChannel = false;

            if (null != pusherCallback) {
                pusherCallback.onPushStopped();
            }
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();

            // The reconnecting flag is shared with onConnectionStatusChange. Whichever of the two
            // reports the reconnect first sends onReconnectStart.
            AlivcLog.b(TAG, "onTryToReconnect");

            // The reconnecting flag is shared with the reconnecting status change, so one episode
            // calls onReconnectStart once.
            if (null != pusherCallback && !reconnecting) {
                reconnecting = true;
                pusherCallback.onReconnectStart();
            }
        }

        @Override
        public void onUpdateRoleNotify(AliRTCSdkClientRole oldRole, AliRTCSdkClientRole newRole) {
            super.onUpdateRoleNotify(oldRole, newRole);

            // Role changes, performance warnings and performance recovery are only logged.
            AlivcLog.b(TAG, "onUpdateRoleNotify, " + oldRole + " -> " + newRole);
        }

        @Override
        public void onPerformanceLow() {
            super.onPerformanceLow();

            AlivcLog.b(TAG, "onPerformanceLow");
        }

        @Override
        public void onPermormanceRecovery() {
            super.onPermormanceRecovery();

            AlivcLog.e(TAG, "onPerformanceRecovery");
        }

        @Override
        public void onPublishLiveStreamStateChanged(String s, AliRtcLiveTranscodingState aliRtcLiveTranscodingState, AliEngineLiveTranscodingErrorCode aliEngineLiveTranscodingErrorCode) {
            super.onPublishLiveStreamStateChanged(s, aliRtcLiveTranscodingState, aliEngineLiveTranscodingErrorCode);
        }

        @Override
        public void onPublishTaskStateChanged(String s, AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChanged(s, aliRtcTrascodingPublishTaskStatus);
        }

        @Override
        public void onPublishLiveStreamStateChangedWithTaskId(String taskId, AliRtcLiveTranscodingState liveTranscodingState, AliEngineLiveTranscodingErrorCode errorCode) {
            super.onPublishLiveStreamStateChangedWithTaskId(taskId, liveTranscodingState, errorCode);

            // The task ID is recomputed from the current app, channel, user and audio-only
            // setting. Events for any other task ID are dropped.
            String currentLiveStreamId = getLiveStreamId();

            AlivcLog.c(TAG, "onPublishLiveStreamStateChangedWithTaskId, {" + taskId + ", " + currentLiveStreamId + "}, state: " + liveTranscodingState + ", error: " + errorCode);

            if (!TextUtils.equals(taskId, currentLiveStreamId)) return;

            if (null != pusherCallback) {
                // The state and error enums are passed to the callback as their integer values.
                pusherCallback.onLiveMixTranscodingStateChanged(taskId, liveTranscodingState.getValue(), errorCode.getValue());
            }
        }

        @Override
        public void onPublishTaskStateChangedWithTaskId(String taskId, AliRtcTrascodingPublishTaskStatus aliRtcTrascodingPublishTaskStatus) {
            super.onPublishTaskStateChangedWithTaskId(taskId, aliRtcTrascodingPublishTaskStatus);

            String currentLiveStreamId = getLiveStreamId();

            AlivcLog.c(TAG, "onPublishTaskStateChangedWithTaskId, {" + taskId + ", " + currentLiveStreamId + "}, state: " + aliRtcTrascodingPublishTaskStatus);

            if (!TextUtils.equals(taskId, currentLiveStreamId)) return;

            // Only the Update status is reported, as a success with no message. All other task
            // states are only logged.
            if (aliRtcTrascodingPublishTaskStatus == AliRtcTrascodingPublishTaskStatusUpdate) {
                if (null != pusherCallback) {
                    pusherCallback.onUpdateLiveMixTranscodingConfig(true, null);
                }
            }
        }

        @Override
        public void onNetworkQualityChanged(String userId, AliRtcNetworkQuality upQuality, AliRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(userId, upQuality, downQuality);

            // Reports with an empty user ID are ignored.
            if (TextUtils.isEmpty(userId)) return;

            // A report for the local user ID is about the local upstream. Any other ID is routed
            // to that user's player.
            if (TextUtils.equals(RtcEngineProxy.this.userId, userId)) {
                // 本地流通知
                if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad
                        || upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
                    // 网络较差
                    if (networkPoor) return;

                    networkPoor = true;

                    // 纯音频模式下不提示网络较差
                    if (config == null || config.isAudioOnly()) return;

                    if (null != pusherCallback) {
                        pusherCallback.onNetworkPoor();
                    }
                } else if (upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent ||
                        upQuality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
                    // 网络恢复
                    if (!networkPoor) return;

                    networkPoor = false;

                    // 恢复正常
                    if (null != pusherCallback) {
                        // Network recovery uses the same onConnectRecovery callback as
                        // onConnectionRecovery.
                        pusherCallback.onConnectRecovery();
                    }
                }
            } else {
                // 远端流通知
                RemoteUserPlayInfo playInfo = findPlayInfo(userId);
                // For a remote user, only upQuality is passed on, and only if that user has a play
                // info with a callback.
                if (null != playInfo && null != playInfo.playerCallback) {
                    playInfo.playerCallback.onNetworkQualityChanged(upQuality);
                }
            }
        }

        @Override
        public void onSnapshotComplete(String userId, AliRtcVideoTrack videoTrack, Bitmap bitmap, boolean result) {
            super.onSnapshotComplete(userId, videoTrack, bitmap, result);

            AlivcLog.c(TAG, "onSnapshotComplete, " + userId + ", " + videoTrack + ", " + result);

            // Failed snapshots are dropped, as are snapshots taken when no listener is set. A null
            // or recycled bitmap is also not delivered.
            if (null == snapshotListener || !result) return;

            if (null != bitmap && !bitmap.isRecycled()) {
                snapshotListener.onSnapshot(bitmap);
            }
        }

        @Override
        public void onSubscribeStreamTypeChanged(String uid, AliRtcVideoStreamType oldStreamType, AliRtcVideoStreamType newStreamType, int elapseSinceLastState, String channel) {
            super.onSubscribeStreamTypeChanged(uid, oldStreamType, newStreamType, elapseSinceLastState, channel);
        }
    };

    /**
     * Receives remote track and user presence events, BGM state, first-frame and first-packet
     * events, stats and SEI messages. It routes remote events to play infos and local events to
     * the pusher callback.
     */
    private final AliRtcEngineNotify engineNotify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
            AlivcLog.c(TAG, "onRemoteTrackAvailableNotify, uid=" + uid + ", audioTrack=" + audioTrack + ", videoTrack=" + videoTrack);

            // When a remote user has no video track, that user's camera view binding is cleared so
            // no stale picture stays on screen.
            if (videoTrack == AliRtcVideoTrack.AliRtcVideoTrackNo && null != rtcEngine) {
                // 取消视频渲染
                rtcEngine.setRemoteViewConfig(null, uid, AliRtcVideoTrackCamera);
            }

            // A newly available mic or camera track is subscribed only if the app has already
            // asked to play this user through startPlayWithPlayInfo. Without a play info nothing
            // is pulled, because default subscription is turned off in initRTCEngine.
            if (audioTrack == AliRtcAudioTrack.AliRtcAudioTrackMic || videoTrack == AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                // 这里需要使用PlayInfo来订阅远端流
                RemoteUserPlayInfo playInfo = findPlayInfo(uid);
                if (null != playInfo) {
                    // The subscribe runs inside a Runnable passed to i.a and not inline.
                    // subscribeRemoteStream's isSubscribed check stops this from subscribing a
                    // second time after startPlayWithPlayInfo.
                    i.a(new Runnable() {
                        @Override
                        public void run() {
                            subscribeRemoteStream(playInfo);
                        }
                    });
                }
            }
        }

        @Override
        public void onRemoteUserOnLineNotify(String userId, int elapsed) {
            super.onRemoteUserOnLineNotify(userId, elapsed);

            AlivcLog.c(TAG, "onRemoteUserOnLineNotify, uid: " + userId);

            RemoteUser remoteUser = findOnlineUser(userId);
            // A user who is already listed is not added again, so duplicate online events leave
            // one entry.
            if (null != remoteUser) return;

            // 该用户未找到, 添加该用户
            remoteUser = new RemoteUser();
            remoteUser.userId = userId;
            // The local channel ID is recorded, because users reported here are in the channel
            // that was joined.
            remoteUser.channelId = channelId;

            onlineRemoteUsers.add(remoteUser);

            AlivcLog.c(TAG, "add online remote user: " + remoteUser);

            logOnlineRemoteUsers();
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcUserOfflineReason aliRtcUserOfflineReason) {
            super.onRemoteUserOffLineNotify(uid, aliRtcUserOfflineReason);

            AlivcLog.c(TAG, "onRemoteUserOffLineNotify, uid: " + uid + ", " + aliRtcUserOfflineReason);

            // The player is told about the departure, but its play info stays in remotePlayInfos
            // until stopPlayWithPlayInfo removes it.
            RemoteUserPlayInfo playInfo = findPlayInfo(uid);
            if (null != playInfo && null != playInfo.playerCallback) {
                playInfo.playerCallback.onRemoteUserLeave(aliRtcUserOfflineReason);
            }

            // 寻找该用户
            RemoteUser user = findOnlineUser(uid);
            // An offline event for an unknown user only logs. The list changes only when the user
            // was listed.
            if (null != user) {
                // 找到该用户, 移除
                onlineRemoteUsers.remove(user);

                AlivcLog.c(TAG, "remove online remote user: " + user);

                logOnlineRemoteUsers();
            }
        }

        @Override
        public void onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode aliRtcAudioAccompanyStateCode, AliRtcAudioAccompanyErrorCode aliRtcAudioAccompanyErrorCode) {
            super.onAudioAccompanyStateChanged(aliRtcAudioAccompanyStateCode, aliRtcAudioAccompanyErrorCode);

            AlivcLog.c(TAG, "onAudioAccompanyStateChanged, audioAccompanyState=" + aliRtcAudioAccompanyStateCode + ", audioAccompanyErrorCode=" + aliRtcAudioAccompanyErrorCode);

            // With no pusher callback, BGM state changes are ignored and the progress timer is
            // neither started nor stopped.
            if (null == pusherCallback) return;

            // Started sends onBGMStarted and starts the progress timer. Stopped, Ended and Failed
            // send their callbacks and stop the timer. Paused and Resumed send callbacks and leave
            // the timer running, so progress keeps being polled while paused.
            if (aliRtcAudioAccompanyStateCode == AliRtcAudioAccompanyStarted) {
                // BGM Start, BGM开始播放
                pusherCallback.onBGMStarted();

                // 启动进度回调线程
                startBgmProgressTimer();
            } else if (aliRtcAudioAccompanyStateCode == AliRtcAudioAccompanyStopped) {
                // BGM停止播放
                pusherCallback.onBGMStopped();

                stopBgmProgressTimer();
            } else if (aliRtcAudioAccompanyStateCode == AliRtcAudioAccompanyPaused) {
                // BGM暂停播放
                pusherCallback.onBGMPaused();
            } else if (aliRtcAudioAccompanyStateCode == AliRtcAudioAccompanyResumed) {
                // BGM继续播放
                pusherCallback.onBGMResumed();
            } else if (aliRtcAudioAccompanyStateCode == AliRtcAudioAccompanyEnded) {
                // BGM播放结束
                pusherCallback.onBGMCompleted();

                stopBgmProgressTimer();
            } else if (aliRtcAudioAccompanyStateCode == AliRtcAudioAccompanyFailed) {
                // BGM打开失败
                pusherCallback.onBGMOpenFailed();

                stopBgmProgressTimer();
            }
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            super.onAudioFocusChange(focusChange);
        }

        @Override
        public void onAudioRouteChanged(AliRtcAudioRouteType aliRtcAudioRouteType) {
            super.onAudioRouteChanged(aliRtcAudioRouteType);
        }

        @Override
        public void onUserVideoEnabled(String uid, boolean enabled) {
            super.onUserVideoEnabled(uid, enabled);
        }

        @Override
        public void onUserAudioMuted(String uid, boolean muted) {
            super.onUserAudioMuted(uid, muted);
        }

        @Override
        public void onUserAudioInterruptedBegin(String uid) {
            super.onUserAudioInterruptedBegin(uid);
        }

        @Override
        public void onUserAudioInterruptedEnded(String uid) {
            super.onUserAudioInterruptedEnded(uid);
        }

        @Override
        public void onUserVideoMuted(String uid, boolean muted) {
            super.onUserVideoMuted(uid, muted);
        }

        @Override
        public void onRemoteVideoChanged(String uid, AliRtcVideoTrack aliRtcVideoTrack, AliRtcVideoState aliRtcVideoState, AliRtcVideoReason aliRtcVideoReason) {
            super.onRemoteVideoChanged(uid, aliRtcVideoTrack, aliRtcVideoState, aliRtcVideoReason);
        }

        @Override
        public void onUserWillResignActive(String uid) {
            super.onUserWillResignActive(uid);
        }

        @Override
        public void onUserWillBecomeActive(String uid) {
            super.onUserWillBecomeActive(uid);
        }

        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);

            AlivcLog.c(TAG, "onFirstLocalVideoFrameDrawn");

            // The first drawn local frame is reported twice, once as preview started and once as
            // first frame previewed. These are two separate checks on the same callback field.
            if (null != pusherCallback) {
                pusherCallback.onPreviewStarted();
            }

            if (null != pusherCallback) {
                pusherCallback.onFirstFramePreviewed();
            }
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, videoTrack, width, height, elapsed);
        }

        @Override
        public void onFirstVideoPacketSent(String userId, AliRtcVideoTrack videoTrack, int elapsed) {
            super.onFirstVideoPacketSent(userId, videoTrack, elapsed);

            AlivcLog.c(TAG, "onFirstVideoPacketSent - uid=" + userId + " videoTrack=" + videoTrack + " timecost=" + elapsed);

            // Only the camera track counts. First packets from other video tracks are only logged.
            if (videoTrack != AliRtcVideoTrackCamera) return;

            if (null != pusherCallback) {
                pusherCallback.onFirstVideoPacketSent(elapsed);
            }
        }

        @Override
        public void onFirstVideoPacketReceived(String uid, AliRtcVideoTrack videoTrack, int elapsed) {
            super.onFirstVideoPacketReceived(uid, videoTrack, elapsed);
        }

        @Override
        public void onFirstVideoFrameReceived(String uid, AliRtcVideoTrack videoTrack, int elapsed) {
            super.onFirstVideoFrameReceived(uid, videoTrack, elapsed);
        }

        @Override
        public void onFirstAudioPacketSent(String userId, int elapsed) {
            super.onFirstAudioPacketSent(userId, elapsed);

            AlivcLog.c(TAG, "onFirstAudioPacketSent, uid=" + userId + ", timecost=" + elapsed);

            if (null != pusherCallback) {
                pusherCallback.onFirstAudioPacketSent(elapsed);
            }
        }

        @Override
        public void onFirstAudioPacketReceived(String userId, int elapsed) {
            super.onFirstAudioPacketReceived(userId, elapsed);
        }

        @Override
        public void onRtcLocalVideoStats(AliRtcLocalVideoStats aliRtcLocalVideoStats) {
            super.onRtcLocalVideoStats(aliRtcLocalVideoStats);

            // Only cached here. The values reach the pusher through the next onAliRtcStats.
            localVideoStats = aliRtcLocalVideoStats;
        }

        @Override
        public void onRtcLocalAudioStats(AliRtcLocalAudioStats aliRtcLocalAudioStats) {
            super.onRtcLocalAudioStats(aliRtcLocalAudioStats);

            localAudioStats = aliRtcLocalAudioStats;
        }

        @Override
        public void onRtcRemoteVideoStats(AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
            super.onRtcRemoteVideoStats(aliRtcRemoteVideoStats);

            // Remote video stats are routed by their userId field to the matching player callback.
            // Stats for users with no play info are dropped.
            if (null == aliRtcRemoteVideoStats) return;

            String userId = aliRtcRemoteVideoStats.userId;
            RemoteUserPlayInfo playInfo = findPlayInfo(userId);
            if (null != playInfo && null != playInfo.playerCallback) {
                playInfo.playerCallback.onRemoteVideoStats(aliRtcRemoteVideoStats);
            }
        }

        @Override
        public void onRtcRemoteAudioStats(AliRtcRemoteAudioStats aliRtcRemoteAudioStats) {
            super.onRtcRemoteAudioStats(aliRtcRemoteAudioStats);

            // Remote audio stats are routed the same way as the video stats above.
            if (null == aliRtcRemoteAudioStats) return;

            String userId = aliRtcRemoteAudioStats.userId;
            RemoteUserPlayInfo playInfo = findPlayInfo(userId);
            if (null != playInfo && null != playInfo.playerCallback) {
                playInfo.playerCallback.onRemoteAudioStats(aliRtcRemoteAudioStats);
            }
        }

        @Override
        public void onAliRtcStats(AliRtcStats aliRtcStats) {
            super.onAliRtcStats(aliRtcStats);

            // Each overall stats report goes to the pusher, together with the latest cached local
            // stats (which may still be null), and to every player callback.
            if (null != pusherCallback) {
                pusherCallback.onPushStatistics(aliRtcStats, localAudioStats, localVideoStats);
            }

            for (RemoteUserPlayInfo info : remotePlayInfos) {
                if (info != null && info.playerCallback != null) {
                    info.playerCallback.onStats(aliRtcStats);
                }
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(String userId, int elapsed) {
            super.onFirstRemoteAudioDecoded(userId, elapsed);
        }

        @Override
        public void onChannelRelayStateChanged(int state, int errCode, String message) {
            super.onChannelRelayStateChanged(state, errCode, message);
        }

        @Override
        public void onChannelRelayEvent(int event) {
            super.onChannelRelayEvent(event);
        }

        @Override
        public void onAuthInfoWillExpire() {
            super.onAuthInfoWillExpire();

            // Auth expiry warnings and onBye are only logged. Nothing renews the token here.
            AlivcLog.e(TAG, "onAuthInfoWillExpire");
        }

        @Override
        public void onAuthInfoExpired() {
            super.onAuthInfoExpired();

            AlivcLog.b(TAG, "onAuthInfoExpired");
        }

        @Override
        public void onBye(int code) {
            super.onBye(code);

            AlivcLog.c(TAG, "onBye, code=" + code);
        }

        @Override
        public void onAudioFileInfo(AliRtcAudioFileInfo aliRtcAudioFileInfo, AliRtcAudioAccompanyErrorCode aliRtcAudioAccompanyErrorCode) {
            super.onAudioFileInfo(aliRtcAudioFileInfo, aliRtcAudioAccompanyErrorCode);

            AlivcLog.c(TAG, "onAudioFileInfo, " + aliRtcAudioFileInfo + ", errorCode=" + aliRtcAudioAccompanyErrorCode);
        }

        @Override
        public void onRemoteAudioAccompanyStarted(String uid) {
            super.onRemoteAudioAccompanyStarted(uid);
        }

        @Override
        public void onRemoteAudioAccompanyFinished(String userId) {
            super.onRemoteAudioAccompanyFinished(userId);
        }

        @Override
        public void onMediaExtensionMsgReceived(String uid, byte[] msg) {
            super.onMediaExtensionMsgReceived(uid, msg);

            // SEI messages from a remote user reach only that user's player callback. The byte
            // array is passed on as received.
            RemoteUserPlayInfo playInfo = findPlayInfo(uid);
            if (null != playInfo && null != playInfo.playerCallback) {
                playInfo.playerCallback.onReceiveSEIMessage(msg);
            }
        }

        @Override
        public void onMediaRecordEvent(int event, String filePath) {
            super.onMediaRecordEvent(event, filePath);
        }

        @Override
        public void onVideoResolutionChanged(String uid, AliRtcVideoTrack aliRtcVideoTrack, int width, int height) {
            super.onVideoResolutionChanged(uid, aliRtcVideoTrack, width, height);

            // Resolution changes of any track are only logged.
            AlivcLog.c(TAG, "onVideoResolutionChanged, " + uid + ", " + aliRtcVideoTrack + ", {" + width + ", " + height + "}");
        }
    };

    /**
     * Holder idiom: the JVM creates the instance when getInstance first loads this class, and
     * class initialization is thread-safe.
     */
    private static class SingletonHolder {
        private static final RtcEngineProxy instance = new RtcEngineProxy();
    }

    /**
     * Private constructor, so getInstance's single instance is the only proxy.
     */
    private RtcEngineProxy() {}

    /**
     * Every caller gets the same proxy, so its engine, flags and lists are shared across the
     * process.
     */
    public static RtcEngineProxy getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取当前直播流ID
     * @return LiveStreamID
     */
    private String getLiveStreamId() {
        // Builds the transcoding task ID. "camera" or "audio" is joined with app, channel and user
        // as appId_channelId_userId_type. Example: app a, channel c and user u in video mode give
        // a_c_u_camera. That string is URL-encoded as UTF-8, put into an RTMP live URL, passed to
        // PlayUrlUtils.hashString, and the result is prefixed with "AL-".
        String videoType = "camera";
        if (config != null && config.isAudioOnly()) {
            videoType = "audio";
        }
        String id = "";
        try {
            // String.valueOf(StandardCharsets.UTF_8) gives the charset name that URLEncoder.encode
            // expects.
            id = URLEncoder.encode(String.format("%s_%s_%s_%s", appId, channelId, userId, videoType),
                    String.valueOf(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("AL-%s",
                PlayUrlUtils.hashString(String.format("%s%s/live/%s", StreamProtocol.AlivcLiveStreamRtmp.getScheme(),
                        "live.aliyun.com", id)));
    }

    /**
     * 设置混流
     *
     * @param config 混流配置
     *
     * @return 0: success; -1: failed
     */
    public int setLiveMixTranscodingConfig(AlivcLiveTranscodingConfig config) {
        // Sends a single-stream or mixed layout to the engine under the task ID from
        // getLiveStreamId. Confirmation arrives later through onPublishTaskStateChangedWithTaskId,
        // which checks the same ID.
        AlivcLog.c(TAG, "setLiveMixTranscodingConfig: " + config);

        // Returns -1 before touching the engine if the channel has not been joined or no push
        // config is set. All other results are the engine's return code.
        if (!isInChannel()) {
            AlivcLog.b(TAG, "setLiveMixTranscodingConfig failed! Not in the channel now!");

            return -1;
        }

        if (null == this.config) {
            AlivcLog.b(TAG, "setLiveMixTranscodingConfig failed! Live push config is null!");

            return -1;
        }

        // 纯音频模式
        boolean isAudioOnly = this.config.isAudioOnly();

        AliRtcLiveTranscodingParam param = new AliRtcLiveTranscodingParam();
        // A null config, a null mix list or an empty mix list selects single mode. Single mode
        // forwards only the local user's camera-source stream: the audio stream type in audio-only
        // mode, and the original stream otherwise.
        if (null == config || null == config.getMixStreams() || config.getMixStreams().isEmpty()) {
            // 单流模式
            param.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE;

            AliRtcLiveTranscodingSingleParam singleParam = new AliRtcLiveTranscodingSingleParam();
            singleParam.sourceType = AliRtcEngine.AliRtcLiveTranscodingSourceType.AliRtcLiveTranscodingCamera;
            singleParam.streamType = isAudioOnly ? AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio :
                    AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
            singleParam.userId = userId;

            param.singleParam = singleParam;
        } else {
            // Mixed mode transcodes every listed stream into one output, using encode settings
            // derived from the push config.
            param.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingMIX;

            // 转码设置
            AliRtcLiveTranscodingEncodeParam encodeParam = new AliRtcLiveTranscodingEncodeParam();
            // The push config's sample rate enum is converted to the engine's sample rate type
            // through ConfigConverter.
            encodeParam.audioSamplerate = ConfigConverter.toRtcAudioSampleRate(this.config.getAudioSampleRate());

            // Video encode fields are filled only when not in audio-only mode. In audio-only mode
            // they keep the default values of AliRtcLiveTranscodingEncodeParam.
            if (!isAudioOnly) {
                // 视频转码设置
                encodeParam.videoWidth = AlivcResolutionEnum.GetResolutionWidth(this.config.getResolution());
                encodeParam.videoHeight = AlivcResolutionEnum.GetResolutionHeight(this.config.getResolution());
                encodeParam.videoFramerate = this.config.getFps();
                // The target bitrate is clamped to between 1 and 10000. See calculateNewBitrate.
                encodeParam.videoBitrate = calculateNewBitrate(this.config.getTargetVideoBitrate());
                // The GOP in seconds is turned into frames and capped at 60. Example: 2 s at 25
                // fps gives 50.
                encodeParam.videoGop = calculateNewGop(this.config.getVideoEncodeGop(), encodeParam.videoFramerate);
                // The mix uses the codec the engine is currently encoding with: H265 if the
                // encoder reports H265, otherwise H264.
                encodeParam.videoCodec = rtcEngine.getVideoCodecType(AliRtcVideoCodecKind_Encoder) ==
                        AliRtcVideoFormat.AliRtcVideoFormatH265 ?
                        AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H265 :
                        AliRtcLiveTranscodingVideoCodec.AliRtcLiveTranscodingVideoCodec_H264;
            }

            // 音频转码设置
            encodeParam.audioBitrate = calculateNewAudioBitrate(this.config.getAudioBitRate());
            encodeParam.audioChannels = this.config.getAudioChannels();

            // 混流配置
            AliRtcLiveTranscodingMixParam mixParam = new AliRtcLiveTranscodingMixParam();
            mixParam.mediaProcessMode = AliRtcLiveTranscodingNormal;
            mixParam.encodeParam = encodeParam;
            mixParam.backgroundColor = config.getBackgroundColor();
            mixParam.cropMode = ConfigConverter.toRtcCropMode(config.getCropMode());
            // Audio-only tasks use the mixed profile. All other tasks use the 16-input 1080p
            // profile.
            mixParam.taskProfile = isAudioOnly ? AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_Mixed :
                    AliRtcLiveTranscodingTaskProfile.AliRtcLiveTranscoding_Profile_16IN_1080P;

            ArrayList<TranscodingUser> users = new ArrayList<>();
            // Each mix stream becomes one transcoding user with its position, size, z-order and
            // user ID copied as given. The source is always set to camera.
            for (AlivcLiveMixStream alStream : config.getMixStreams()) {
                TranscodingUser rtcStream = new TranscodingUser();

                rtcStream.x = alStream.getX();
                rtcStream.y = alStream.getY();
                rtcStream.zOrder = alStream.getZOrder();
                rtcStream.width = alStream.getWidth();
                rtcStream.height = alStream.getHeight();
                rtcStream.mUserId = alStream.getUserId();
                rtcStream.sourceType = AliRtcLiveTranscodingCamera;

                users.add(rtcStream);
            }

            mixParam.users = users;

            param.mixParam = mixParam;
        }

        String liveStreamId = getLiveStreamId();

        // The same task ID is used for every update, so a repeated call replaces the previous
        // layout rather than starting a second task.
        int result = rtcEngine.updatePublishLiveStreamWithTaskId(liveStreamId, param);

        AlivcLog.c(TAG, "updatePublishLiveStreamWithTaskId, " + result);

        return result;
    }

    /**
     * 改变视频分辨率
     * @param resolution 分辨率参数
     */
    public void changeVideoResolution(AlivcResolutionEnum resolution) {
        // Has no effect before setupEngineWithConfig, because videoEncoderConfig is still null.
        // Afterwards the new size is stored and resent even if the engine is gone.
        AlivcLog.c(TAG, "changeVideoResolution, " + resolution);

        if (null != videoEncoderConfig) {
            int width = AlivcResolutionEnum.GetResolutionWidth(resolution);
            int height = AlivcResolutionEnum.GetResolutionHeight(resolution);

            videoEncoderConfig.dimensions = new AliRtcVideoDimensions(width, height);

            if (null != rtcEngine) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * 发布本地流到房间
     * @param url url合法性由本方法检查
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void publishToRTCRoom(String url) throws IllegalArgumentException, IllegalStateException {
        // Only starts the join. Success or failure arrives through onJoinChannelResult or
        // onOccurError.
        AlivcLog.c(TAG, "publishToRTCRoom: " + url);

        // isPushing recomputes the state from the engine, so a stale pushing flag from an earlier
        // session does not block a new publish.
        if (isPushing()) {
            throw new IllegalStateException("already published to the room");
        }

        // Channel, app, user, token and timestamp all come from the URL's query parameters.
        HashMap<String, String> params = PlayUrlUtils.parseUrlParams(url);
        String channelId = PlayUrlUtils.getChannelId(params);
        String appId = params.get("sdkAppId");
        String userId = params.get("userId");
        String token = params.get("token");
        long timestamp = PlayUrlUtils.parseTimestamp(params.get("timestamp"));

        // 参数检查
        if (!PlayUrlUtils.checkUrlParams(channelId, userId, appId, token, timestamp)) {
            throw new IllegalArgumentException("parse url error params! " + params);
        }

        // 合法性检查
        if (!PlayUrlUtils.isValidId(channelId) || !PlayUrlUtils.isValidId(userId)) {
            throw new IllegalArgumentException("invalid channel id or user id, channelId: " + channelId + ", userId: " + userId);
        }

        // 设置鉴权
        AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
        authInfo.setAppId(appId);
        authInfo.setTimestamp(timestamp);
        authInfo.setUserId(userId);
        authInfo.setGslb(new String[] {"https://gw.rtn.aliyuncs.com"});
        authInfo.setToken(token);
        authInfo.setChannelId(channelId);

        // Session state is stored and the flags are reset before the engine check. If the engine
        // is null, the exception is thrown after this state has already been set.
        this.appId = authInfo.appId;
        this.channelId = authInfo.channelId;
        this.userId = authInfo.userId;
        this.pushUrl = url;
        this.pushing = true;
        this.inChannel = false;
        this.reconnecting = false;
        this.networkPoor = false;

        if (!isEngineReady()) {
            throw new IllegalStateException("rtc engine is null!");
        }

        // 加入房间
        rtcEngine.setParameter(buildQosJsonString(config));

        // setParameter comes first so the QoS settings are in place when the join begins. The user
        // ID is passed again as the display name.
        rtcEngine.joinChannel(authInfo, this.userId);

        AlivcLog.c(TAG, "joinChannel, " + authInfo);
    }

    /**
     * 创建View
     *
     * @param context
     * @param container
     * @param isPreview
     * @param tag
     * @return AliRtcVideoCanvas
     */
    public AliRtcVideoCanvas createCanvas(Context context, FrameLayout container, boolean isPreview, String tag) {
        // Returns null when the engine, context or container is missing, or when the engine
        // returns no surface. In that case no view is added to the container.
        AlivcLog.c(TAG, "createCanvas: " + isPreview + ", " + tag);

        if (!isEngineReady()) return null;

        if (null == context) {
            AlivcLog.b(TAG, "create canvas error! context is null!");

            return null;
        }

        if (null == container) {
            AlivcLog.b(TAG, "create canvas error! view container is null!");

            return null;
        }

        AliRtcVideoCanvas canvas = new AliRtcVideoCanvas();
        SurfaceView surfaceView = rtcEngine.createRenderSurfaceView(this.context);
        if (null == surfaceView) {
            AlivcLog.b(TAG, "create canvas error! surfaceView is null!");

            return null;
        }

        // 设置surfaceView透明
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Every surface gets a non-empty tag. removeViewFromFrameLayout matches children by tag.
        if (TextUtils.isEmpty(tag)) {
            // tag为空, 生成一个tag
            tag = UUID.randomUUID().toString();
        }

        surfaceView.setTag(tag);
        canvas.view = surfaceView;
        canvas.backgroundColor = Color.TRANSPARENT;

        // 非预览时置于最上层
        boolean top = !isPreview;
        // Both z-order calls use the same flag. A preview canvas stays in normal order, while any
        // other canvas is placed above other surfaces. subscribeRemoteStream passes
        // playInfo.isFullScreen as the preview flag.
        surfaceView.setZOrderOnTop(top);
        surfaceView.setZOrderMediaOverlay(top);

        if (null != canvas.view) {
            // The surface always fills its container through MATCH_PARENT in both directions.
            container.addView(canvas.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return canvas;
    }

    /**
     * 停止拉流并移除View
     *
     * @param playInfo 播放的用户信息
     */
    public void stopPlayWithPlayInfo(RemoteUserPlayInfo playInfo) {
        // Outside the channel this returns without unsubscribing, removing the view or dropping
        // the cached play info.
        AlivcLog.c(TAG, "stopPlayWithPlayInfo: " + playInfo);

        if (null == playInfo) {
            AlivcLog.b(TAG, "stopPlayWithPlayInfo with null playInfo!");

            return;
        }

        if (!isInChannel()) return;

        // 取消订阅
        unsubscribeRemoteStream(playInfo);

        // 移除视图
        removeViewFromFrameLayout(playInfo);

        // The lookup is by user ID, so a different play info object with the same user ID is also
        // removed from the cache.
        RemoteUserPlayInfo cachePlayInfo = findPlayInfo(playInfo.userId);
        if (null != cachePlayInfo) {
            // 找到该id
            remotePlayInfos.remove(cachePlayInfo);

            AlivcLog.c(TAG, "remove remote user play info: " + playInfo);

            logRemotePlayUsers();
        }
    }

    /**
     * 开始拉流
     *
     * @param playInfo 播放的用户信息
     *
     * @return 0： success; -1: failed
     */
    public int startPlayWithPlayInfo(RemoteUserPlayInfo playInfo) {
        // Returns 0 once the request is cached and a subscribe is queued, not when playback
        // starts. If the channel has not been joined yet, the subscribe gives up. A later
        // onRemoteTrackAvailableNotify for this user finds the cached play info and subscribes
        // then.
        AlivcLog.c(TAG, "startPlayWithPlayInfo: " + playInfo);

        if (null == playInfo) {
            AlivcLog.b(TAG, "startPlayWithPlayInfo error! play info is null!");

            return -1;
        }

        // The local user cannot play their own stream.
        if (TextUtils.equals(playInfo.userId, userId)) {
            AlivcLog.b(TAG, "startPlayWithPlayInfo error! user id cannot be the same!");

            return -1;
        }

        RemoteUserPlayInfo cachePlayInfo = findPlayInfo(playInfo.userId);
        // Only one play info per remote user ID is allowed. The existing one must be stopped
        // before playing the same user again.
        if (null != cachePlayInfo) {
            AlivcLog.b(TAG, "startPlayWithPlayInfo error! found playInfo exists: " + cachePlayInfo);

            return -1;
        } else {
            // The play info is added before the subscribe is queued, so track and stats events
            // that arrive in between can already find it.
            remotePlayInfos.add(playInfo);

            AlivcLog.c(TAG, "add remote user play info: " + playInfo);

            logRemotePlayUsers();

            i.a(new Runnable() {
                @Override
                public void run() {
                    subscribeRemoteStream(playInfo);
                }
            });

            return 0;
        }
    }

    /**
     * 暂停拉流
     *
     * @param playInfo 播放的用户信息
     */
    public void pauseAudioPlaying(RemoteUserPlayInfo playInfo) {
        if (null == playInfo) {
            AlivcLog.b(TAG, "pauseAudioPlaying with null playInfo!");

            return;
        }

        // Only mutes local playback of that user's audio. The subscription, the view and
        // isSubscribed stay unchanged. Outside the channel nothing happens.
        if (isInChannel()) {
            rtcEngine.muteRemoteAudioPlaying(playInfo.userId, true);
        }
    }

    /**
     * 恢复拉流
     *
     * @param playInfo 播放的用户信息
     */
    public void resumeAudioPlaying(RemoteUserPlayInfo playInfo) {
        if (null == playInfo) {
            AlivcLog.b(TAG, "resumeAudioPlaying with null playInfo!");

            return;
        }

        if (isInChannel()) {
            rtcEngine.muteRemoteAudioPlaying(playInfo.userId, false);
        }
    }

    /**
     * 暂停拉流
     *
     * @param playInfo 播放的用户信息
     */
    public void pauseVideoPlaying(RemoteUserPlayInfo playInfo) {
        if (null == playInfo) {
            AlivcLog.b(TAG, "pauseVideoPlaying with null playInfo!");

            return;
        }

        // Delegates with the play info's own channel ID, so a cross-channel user is paused through
        // the cross-channel call.
        pauseRemoteVideoStream(playInfo.channelId, playInfo.userId);
    }

    /**
     * 恢复拉流
     *
     * @param playInfo 播放的用户信息
     */
    public void resumeVideoPlaying(RemoteUserPlayInfo playInfo) {
        if (null == playInfo) {
            AlivcLog.b(TAG, "resumeVideoPlaying with null playInfo!");

            return;
        }

        // Runs through i.a like other subscribes. Outside the channel the subscribe returns early
        // after isSubscribed has already been reset.
        i.a(new Runnable() {
            @Override
            public void run() {
                // pauseVideoPlaying unsubscribed the video, so the subscribe must not be skipped
                // as a repeat.
                playInfo.isSubscribed = false;
                subscribeRemoteStream(playInfo);
            }
        });
    }

    /**
     * 离开房间
     */
    public void leaveRTCRoom() {
        // Remote subscriptions are dropped first, which sends onPlayStopped for each subscribed
        // one. Then publishing stops and the engine leaves the channel. onPushStopped comes later
        // from onLeaveChannelResult. The flags are reset at once, without waiting for that result.
        AlivcLog.c(TAG, "leaveRTCRoom");

        // 清理远端用户的订阅
        for (RemoteUserPlayInfo playInfo : remotePlayInfos) {
            if (null != playInfo) {
                unsubscribeRemoteStream(playInfo);
            }
        }
        remotePlayInfos.clear();
        logRemotePlayUsers();

        if (null != rtcEngine) {
            // 主动取消推送
            rtcEngine.publishLocalAudioStream(false);
            rtcEngine.publishLocalVideoStream(false);

            // 离开房间
            rtcEngine.leaveChannel();
        }

        onlineRemoteUsers.clear();
        logOnlineRemoteUsers();

        pushing = false;
        inChannel = false;
        reconnecting = false;
        networkPoor = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The BGM timer stops first, so it no longer polls the engine while the engine is being
        // destroyed. Leaving the channel runs before destroying because leaveRTCRoom still needs
        // the engine. The callbacks are cleared last, so the leave can still be reported.
        stopBgmProgressTimer();

        // 离开房间
        leaveRTCRoom();

        // 销毁RTC引擎
        destroyRTCEngine();

        // 清理资源
        config = null;
        videoEncoderConfig = null;
        context = null;

        appId = null;
        channelId = null;
        userId = null;
        pushUrl = null;

        pushing = false;
        inChannel = false;
        reconnecting = false;
        networkPoor = false;

        localAudioStats = null;
        localVideoStats = null;

        pusherCallback = null;
        snapshotListener = null;
    }

    /**
     * 推送图片
     *
     * @param imagePath 图片路径
     */
    public void addPushImage(String imagePath) {
        AlivcLog.c(TAG, "addPushImage: " + imagePath);

        // An empty path does nothing and sends no callback.
        if (TextUtils.isEmpty(imagePath)) return;

        // Pushes that use an external main stream are left unchanged.
        if (null != config && config.isExternMainStream()) {
            // 暂未处理自定义推流的场景
            return;
        }

        if (!isEngineReady()) {
            AlivcLog.b(TAG, "addPushImage error, rtc engine null!");

            return;
        }

        File file = new File(imagePath);
        // The path must name an existing regular file. Otherwise the camera stays enabled and
        // onPushPaused is not sent.
        if (!file.isFile() || !file.exists()) {
            AlivcLog.b(TAG, "addPushImage error, image file is not file or not exists!");

            return;
        }

        // 禁用本地视频
        rtcEngine.enableLocalVideo(false);

        // 以utf8编码的图片路径构造数据帧
        byte[] imageBytes = imagePath.getBytes(StandardCharsets.UTF_8);
        // The frame carries the path's bytes, not decoded pixels. setExternalImageData receives it
        // for the camera track.
        AliRtcRawDataFrame imageFrame = new AliRtcRawDataFrame(imageBytes);

        // 设置外部采集数据源
        rtcEngine.setExternalVideoSource(true, false, AliRtcVideoTrackCamera, AliRtcRenderModeAuto);
        rtcEngine.setExternalImageData(imageFrame, AliRtcVideoTrackCamera);

        // The pusher sees the image state as a paused push.
        if (null != pusherCallback) {
            pusherCallback.onPushPaused();
        }
    }

    /**
     * 移除推流图片
     */
    public void removePushImage() {
        // There is no check that an image was added first, so calling this still re-enables
        // capture and sends onPushResumed.
        AlivcLog.c(TAG, "removePushImage");

        if (null != config && config.isExternMainStream()) {
            // 暂未处理自定义推流的场景
            return;
        }

        if (!isEngineReady()) {
            AlivcLog.b(TAG, "removePushImage error, rtc engine null!");

            return;
        }

        // Camera capture comes back unless the push is audio-only. A missing config counts as not
        // audio-only.
        boolean isAudioOnly = config != null && config.isAudioOnly();

        // 更改外部采集数据源
        rtcEngine.enableLocalVideo(!isAudioOnly);
        rtcEngine.setExternalVideoSource(false, false, AliRtcVideoTrackCamera, AliRtcRenderModeAuto);

        if (null != pusherCallback) {
            pusherCallback.onPushResumed();
        }
    }

    /**
     * 设置BGM的远端音量
     * @param playoutVolume BGM播放的音量
     */
    public int setPlayoutVolume(int playoutVolume) {
        // Returns -1 when no engine exists. Otherwise it returns the engine's result unchanged.
        int res = -1;
        if (null != rtcEngine) {
            res = rtcEngine.setPlayoutVolume(playoutVolume);
        }

        AlivcLog.b(TAG, "setPlayoutVolume, " + playoutVolume + ", " + res);

        return res;
    }

    /**
     * 设置镜像
     *
     * @param isMirror
     */
    public void setPushMirror(boolean isMirror) {
        // Changes the mirror mode of the encoded stream sent to viewers. Has no effect before
        // setup.
        if (null != videoEncoderConfig) {
            // 镜像处理
            videoEncoderConfig.mirrorMode = isMirror ?
                    AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled :
                    AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;

            if (null != rtcEngine) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * The value is stored and resent without any clamping. Has no effect before
     * setupEngineWithConfig.
     */
    public void setMinVideoBitrate(int minVideoBitrate) {
        AlivcLog.c(TAG, "setMinVideoBitrate, " + minVideoBitrate);

        if (null != videoEncoderConfig) {
            videoEncoderConfig.minBitrate = minVideoBitrate;

            // 使配置生效
            if (null != rtcEngine) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * Replaces the encoder's target bitrate as given. The mix encode settings use the config's
     * bitrate, not this value.
     */
    public void setTargetVideoBitrate(int targetVideoBitrate) {
        AlivcLog.c(TAG, "setTargetVideoBitrate, " + targetVideoBitrate);

        if (null != videoEncoderConfig) {
            videoEncoderConfig.bitrate = targetVideoBitrate;

            // 使配置生效
            if (null != rtcEngine) {
                rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);
            }
        }
    }

    /**
     * Must run before publishToRTCRoom. If an engine already exists the call returns without
     * storing the new context or config, so a changed config needs release first.
     */
    public void setupEngineWithConfig(Context context, AlivcLivePushConfig config) throws IllegalArgumentException {
        AlivcLog.c(TAG, "setupEngineWithConfig: " + config);

        if (null != rtcEngine) {
            AlivcLog.e(TAG, "rtc engine already exists!");

            return;
        }

        // prepare new context and config
        if (null == context) {
            // Missing arguments throw before any state is stored.
            throw new IllegalArgumentException("context is null");
        }

        if (null == config) {
            throw new IllegalArgumentException("config is null");
        }

        this.config = config;
        this.context = context;

        // init rtc engine
        initRTCEngine(context);
    }

    public void setPusherCallback(PusherCallback callback) {
        AlivcLog.c(TAG, "setPusherCallback: " + callback);

        // Replacing the callback affects every later engine event, including events for a join
        // that is already under way.
        pusherCallback = callback;
    }

    /**
     * Returns -1 outside the channel without storing the listener. The result arrives
     * asynchronously in onSnapshotComplete.
     */
    public int takeSnapshot(AlivcSnapshotListener snapshotListener) {
        if (!isInChannel()) {
            return -1;
        }

        this.snapshotListener = snapshotListener;

        // 截图
        int res = rtcEngine.snapshotVideo("", AliRtcVideoTrackCamera);

        AlivcLog.c(TAG, "snapshot return " + res);

        return res;
    }

    /**
     * Returns null before setup and after release.
     */
    public AliRtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * 设置RTC引擎
     * @param context 上下文
     */
    private void initRTCEngine(Context context) throws IllegalStateException {
        // Builds the engine only when none exists. It then applies monitoring, audio source,
        // camera and encoder settings from config, and stores the encoder settings for the setters
        // to change later.
        AlivcLog.c(TAG, "initRTCEngine: " + AliRtcEngine.getSdkVersion());

        if (null == config) {
            throw new IllegalStateException("Expected config to be nonnull");
        }

        if (null == context) {
            throw new IllegalStateException("Expected context to be nonnull");
        }

        // The log level is static, so it applies to the engine class as a whole.
        AliRtcEngine.setLogLevel(AliRtcLogLevelInfo);

        // 外部流推送标识
        boolean isExternStream = config.isExternMainStream();

        // 第一次初始化rtc引擎
        if (null == rtcEngine) {
            // 引擎参数设置
            // 纹理编码
            boolean isTextureEncode = true;
            // 纹理解码
            boolean isTextureDecode = config.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;
            // 编码类型
            String codecType = isTextureDecode ? "CODEC_TYPE_HARDWARE_ENCODER_HARDWARE_DECODER" : "CODEC_TYPE_HARDWARE_ENCODER_SOFTWARE_DECODER";
            // 纯音频模式
            boolean isAudioOnly = config.isAudioOnly();
            // 外部音频推流
            boolean isExternalAudioSource = isExternStream;
            // 是否使用h265编码
            boolean useH265Codec = config.getVideoEncodeType() == AlivcEncodeType.Encode_TYPE_H265 &&
                    config.getVideoEncodeMode() == AlivcEncodeModeEnum.Encode_MODE_HARD;

            String params = buildEngineParamsJson(isTextureEncode, isTextureDecode, codecType, isAudioOnly,
                    isExternalAudioSource, useH265Codec);

            AlivcLog.c(TAG, "rtc engine construct, " + params);

            // 创建引擎
            rtcEngine = AliRtcEngine.getInstance(context.getApplicationContext(), params);

            // 设置房间模式
            rtcEngine.setChannelProfile(AliRTCSdkInteractiveLive);
            // 设置主播模式
            rtcEngine.setClientRole(AliRTCSdkInteractive);
            // 设置默认订阅与监听器
            rtcEngine.setDefaultSubscribeAllRemoteAudioStreams(false);
            rtcEngine.setDefaultSubscribeAllRemoteVideoStreams(false);
            // Listeners are attached only when the engine is created. destroyRTCEngine detaches
            // them before destroying it.
            rtcEngine.setRtcEngineEventListener(engineEventListener);
            rtcEngine.setRtcEngineNotify(engineNotify);
        }

        // Monitor level NONE turns off log upload and stats reporting. Other levels leave the
        // engine's defaults in place.
        if (config.getMonitorLevel() == AlivcLivePushMonitorLevel.NONE) {
            // 不上传日志
            AliRtcEngine.enableUploadLog(false);

            // 统计日志
            rtcEngine.enableStatsReport(false);
        }

        // With an external stream, audio comes from an external source using the config's sample
        // rate and channels, without the mic mixed in and with the speakerphone off. Video also
        // comes from an external source. Otherwise a high-quality audio profile is set, using the
        // music scene when requested and the media scene in all other cases.
        if (isExternStream) {
            int ret = rtcEngine.setExternalAudioSource(true, config.
                    getAudioSampleRate().getAudioSampleRate(), config.getAudioChannels());

            AlivcLog.c(TAG, "inputStreamAudioData#setExternalAudioSource: " +
                    ret + ", " + config.getAudioSampleRate().getAudioSampleRate() + ", " + config.getAudioChannels());

            rtcEngine.setMixedWithMic(false);
            rtcEngine.enableSpeakerphone(false);
            rtcEngine.setExternalVideoSource(true, false, AliRtcVideoTrackCamera, AliRtcRenderModeAuto);
        } else {
            // 设置音频模式
            AliRtcAudioScenario scenario = config.getAudioSceneMode() ==
                    AlivcAudioSceneModeEnum.AUDIO_SCENE_MUSIC_MODE ?
                    AliRtcSceneMusicMode : AliRtcSceneMediaMode;
            rtcEngine.setAudioProfile(AliRtcEngineHighQualityMode, scenario);
        }

        // 视频采集
        AliRtcEngine.AliEngineCameraCapturerConfiguration cameraConfig = new AliRtcEngine.AliEngineCameraCapturerConfiguration();
        cameraConfig.preference = AliRtcEngine.AliRtcCaptureOutputPreference.ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW;
        // The camera direction is chosen by comparing the config's camera ID with the back
        // camera's ID. Anything else uses the front camera.
        boolean cameraTypeIsBack = config.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId();
        cameraConfig.cameraDirection = cameraTypeIsBack ? AliRtcEngine.AliRtcCameraDirection.CAMERA_REAR :
                AliRtcEngine.AliRtcCameraDirection.CAMERA_FRONT;
        rtcEngine.setCameraCapturerConfiguration(cameraConfig);

        // 视频编码
        AliRtcVideoEncoderConfiguration videoEncoderConfig = new AliRtcVideoEncoderConfiguration();
        // The encoder size comes from config width and height, while changeVideoResolution and the
        // mix settings use the resolution enum.
        videoEncoderConfig.dimensions = new AliRtcVideoDimensions(config.getWidth(), config.getHeight());
        videoEncoderConfig.frameRate = config.getFps();
        videoEncoderConfig.bitrate = config.getTargetVideoBitrate();
        videoEncoderConfig.minBitrate = config.getMinVideoBitrate();
        // Example: a GOP of 2 seconds becomes 2000 ms.
        videoEncoderConfig.keyFrameInterval = config.getVideoEncodeGop() * 1000; // 这里使用毫秒
         videoEncoderConfig.mirrorMode = config.isPushMirror() ?
                 AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeEnabled :
                 AliRtcVideoEncoderMirrorMode.AliRtcVideoEncoderMirrorModeDisabled;
        // Portrait preview fixes the encoder to portrait. Any other orientation fixes it to
        // landscape.
        boolean isPortrait = config.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
        videoEncoderConfig.orientationMode = isPortrait ? AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedPortrait :
                AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeFixedLandscape;
        rtcEngine.setVideoEncoderConfiguration(videoEncoderConfig);

        // 备份以供后面使用
        this.videoEncoderConfig = videoEncoderConfig;

        // 缩放倍数
        rtcEngine.setCameraZoom(1.0f);

        // 闪光灯
        rtcEngine.setCameraFlash(false);

        // 是否启动RTC引擎加密方法
        rtcEngine.enableEncryption(false);
    }

    /**
     * Does nothing when either the canvas or the play config is null, leaving the engine's default
     * rendering.
     */
    private void configVideoCanvas(AliRtcVideoCanvas videoCanvas, AlivcLivePlayConfig playConfig) {
        AlivcLog.c(TAG, "configVideoCanvas, " + (videoCanvas != null) + ", " + playConfig);

        if (null == videoCanvas || null == playConfig) return;

        videoCanvas.rotationMode = ConfigConverter.toRtcRotationMode(playConfig.rotationMode);
        videoCanvas.renderMode = ConfigConverter.toRtcRenderMode(playConfig.renderMode);
        // Mirror on mirrors every render. Mirror off keeps the OnlyFront mode, not a mode with no
        // mirroring.
        videoCanvas.mirrorMode = playConfig.isMirror ? AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled :
                AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
    }

    /**
     * 取消订阅视频流
     *
     * @param remoteChannelId 远端频道号
     * @param remoteUserId 远端用户号
     */
    private void pauseRemoteVideoStream(String remoteChannelId, String remoteUserId) {
        // Drops the remote video view and stops the video subscription. isSubscribed is not
        // changed, which is why resumeVideoPlaying resets it.
        AlivcLog.c(TAG, "pauseRemoteVideoStream, " + remoteChannelId + ", " + remoteUserId);

        if (!isEngineReady()) return;

        // The local user ID and an empty remote ID are rejected before the engine is called.
        if (TextUtils.equals(userId, remoteUserId)) {
            AlivcLog.b(TAG, "pause remote stream error! user id cannot be the same!");

            return;
        }

        if (TextUtils.isEmpty(remoteUserId)) {
            AlivcLog.b(TAG, "pause remote stream error! user id is null or empty!");

            return;
        }

        // 取消订阅
        rtcEngine.setRemoteViewConfig(null, remoteUserId, AliRtcVideoTrackCamera);

        // Same channel: the flags passed are false then true, where unsubscribeRemoteStream passes
        // false, false. A remote channel is addressed with the no-video track instead.
        if (TextUtils.equals(channelId, remoteChannelId)) {
            // 同一频道
            rtcEngine.subscribeRemoteMediaStream(remoteUserId, AliRtcVideoTrackCamera, false, true);
        } else {
            rtcEngine.subscribeRemoteDestChannelStream(remoteChannelId, remoteUserId, AliRtcVideoTrackNo, true, true);
        }
    }

    /**
     * Logs each time it finds no engine, so every guarded call that fails leaves a log line.
     */
    private boolean isEngineReady() {
        if (null == rtcEngine) {
            AlivcLog.b(TAG, "RTC engine null!");

            return false;
        }

        return true;
    }

    /**
     * onPlayStarted fires at most once per play info, because the started flag on the play info is
     * set before the callback runs.
     */
    private void checkPlayStarted(String userId) {
        RemoteUserPlayInfo playInfo = findPlayInfo(userId);
        if (null == playInfo) {
            AlivcLog.b(TAG, "Check remote user play started failed! playInfo is null!");

            return;
        }

        if (null == playInfo.playerCallback) return;

        // The flag lives on the play info, so a new play info for the same user starts unflagged.
        if (!playInfo.isPlayStarted()) {
            playInfo.setPlayStarted(true);

            // 回调playStart
            playInfo.playerCallback.onPlayStarted();
        }
    }

    /**
     * False when the engine is missing or the join has not succeeded yet. Each false result is
     * logged.
     */
    private boolean isInChannel() {
        if (!isEngineReady()) return false;

        if (!inChannel) {
            AlivcLog.b(TAG, "Not in the channel now!");

            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否正在推送
     * @return true: 正在推送; false： 没有推送
     */
    public boolean isPushing() {
        // Pushing means the channel was joined and the engine reports being in a call. The stored
        // flag is corrected whenever the two disagree (XOR is true), and the correction is logged.
        boolean push = isInChannel() && null != rtcEngine && rtcEngine.isInCall();
        if ((pushing ^ push)) {
            AlivcLog.e(TAG, "pushingFlag: " + pushing + "->" + push);
            pushing = push;
        }

        return push;
    }

    /**
     * 查找在线用户
     * @param userId 用户ID
     * @return RemoteUser
     */
    private RemoteUser findOnlineUser(String userId) {
        // Linear search by user ID. An empty ID always gives null.
        if (TextUtils.isEmpty(userId)) return null;

        for (RemoteUser user : onlineRemoteUsers) {
            if (TextUtils.equals(userId, user.userId)) {
                return user;
            }
        }

        return null;
    }

    /**
     * 从容器中移除视图
     * @param playInfo 播放的用户信息
     */
    private void removeViewFromFrameLayout(RemoteUserPlayInfo playInfo) {
        // Only the first child of the container whose tag matches is removed.
        if (null == playInfo) return;

        if (null == playInfo.playView) return;

        // 查找子视图
        int count = playInfo.playView.getChildCount();

        for (int index = 0; index < count; index++) {
            View view = playInfo.playView.getChildAt(index);
            // String.valueOf turns a null tag into "null" before the comparison, so a child with
            // no tag never causes a null failure here.
            if (null != view && TextUtils.equals(String.valueOf(view.getTag()), playInfo.viewTag)) {
                // The removal is passed to i.a as a Runnable, not done inline. The loop breaks
                // right away, so the child index is not used after the removal has been queued.
                i.a(new Runnable() {
                    @Override
                    public void run() {
                        if (null != playInfo && null != playInfo.playView && null != view) {
                            playInfo.playView.removeView(view);

                            AlivcLog.c(TAG, "removeViewFromFrameLayout: " + playInfo);
                        }
                    }
                });

                break;
            }
        }
    }

    /**
     * Linear search by user ID. An empty ID always gives null, so play infos without an ID are
     * never found.
     */
    private RemoteUserPlayInfo findPlayInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return null;

        for (RemoteUserPlayInfo playInfo : remotePlayInfos) {
            if (TextUtils.equals(userId, playInfo.userId)) {
                return playInfo;
            }
        }

        return null;
    }

    /**
     * 销毁RTC引擎
     */
    private void destroyRTCEngine() {

        AlivcLog.c(TAG, "destroyRTCEngine");

        // The fair lock serializes destruction, so two concurrent release calls cannot destroy the
        // same engine twice.
        engineLock.lock();
        try {
            if (null != rtcEngine) {
                // Listeners are detached before destroy, so this proxy receives no further events
                // from this engine.
                rtcEngine.setRtcEngineEventListener(null);
                rtcEngine.setRtcEngineNotify(null);
                rtcEngine.destroy();

                rtcEngine = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            engineLock.unlock();
        }
    }

    private static String buildEngineParamsJson(boolean isTextureEncode, boolean isUseHardDecode, String codecType, boolean isAudioOnly,
                                                boolean isExternalAudioSource, boolean isH265Encoder) {
        // Every flag is written as the string "TRUE" or "FALSE". Optional keys are added only when
        // their feature is on. A JSONException is only printed, and whatever was already added is
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.put("user_specified_texture_encode", isTextureEncode ? "TRUE" : "FALSE");
            object.put("user_specified_texture_decode", isUseHardDecode ? "TRUE" : "FALSE");
            object.put("user_specified_codec_type", codecType);
            object.put("user_specified_camera_texture_capture", "TRUE");
            object.put("user_specified_camera_source_flip", "TRUE");
            if (!isAudioOnly) {
                // 非纯音频模式启动mpu
                object.put("user_specified_start_mpu", "TRUE");
            }
            if (isExternalAudioSource) {
                // 启用外部音频
                object.put("user_specified_use_external_audio_record", "TRUE");
            }
            if (isH265Encoder) {
                // 使用h265编码
                object.put("user_specified_video_encoder_codec_type", "CODEC_TYPE_VIDEO_ENCODER_H265");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * 限制视频码率范围
     * @param bitrate 比特率
     * @return 新的码率
     */
    private int calculateNewBitrate(int bitrate) {
        // Clamps to between 1 and 10000. Examples: 12000 gives 10000, and 0 gives 1.
        return Math.max(Math.min(bitrate, 10000), 1);
    }

    /**
     * 计算新的Gop值
     * @param gop gop
     * @param frameRate 帧率
     * @return 新的Gop
     */
    private int calculateNewGop(int gop, int frameRate) {
        // GOP seconds times frame rate, capped at 60 frames. Example: 3 s at 30 fps gives 90,
        // which is capped to 60.
        return Math.min(gop * frameRate, 60);
    }

    private int calculateNewAudioBitrate(int bitrate) {
        // Clamps to between 8 and 500. Examples: 4 gives 8, and 640 gives 500.
        return Math.max(Math.min(bitrate, 500), 8);
    }

    private static String buildQosJsonString(AlivcLivePushConfig config) {
        // 是否接受质量控制
        int bitrateControl = config != null && config.isEnableBitrateControl() ? 0 : 1;
        int resolutionFirst = config != null && config.isEnableAutoResolution() ? 2 : 1;

        String result = "{" +
                "\"qos\":" +
                    "{" +
                        "\"qosVideoQualityFirst\":" + resolutionFirst +
                        "," +
                        "\"qosBypassBitrateControl\":" + bitrateControl +
                    "}" +
                "}";

        AlivcLog.c(TAG, "getQosJsonString | " + result);

        return result;
    }

    /**
     * 停止背景音乐进度
     */
    private void stopBgmProgressTimer() {
        // Asks the executor to shut down, waits briefly, then forces a shutdown if tasks are still
        // running. The field is cleared so the next start creates a new executor.
        try {
            if (null != bgmExecutor) {
                bgmExecutor.shutdown();
                if (!bgmExecutor.awaitTermination(1000, TimeUnit.MICROSECONDS)) {
                    bgmExecutor.shutdownNow();
                }

                bgmExecutor = null;
            }
        } catch (InterruptedException e) {
            // When interrupted, the executor is forced down, but the field is not cleared on this
            // path.
            if (null != bgmExecutor) {
                bgmExecutor.shutdownNow();
            }

            e.printStackTrace();
        }
    }

    /**
     * 开启背景音乐进度
     */
    private void startBgmProgressTimer() {
        // Any previous executor is stopped first, so only one poller is ever running.
        stopBgmProgressTimer();

        bgmExecutor = Executors.newScheduledThreadPool(8);
        // Polls immediately and then every 30 ms, reading position and duration from the engine on
        // the executor's threads. Ticks are skipped while the engine or callback is null.
        bgmExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (null != rtcEngine && null != pusherCallback) {
                    // 获取播放进度
                    long current = rtcEngine.getAudioAccompanyCurrentPosition();
                    long duration = rtcEngine.getAudioAccompanyDuration();

                    pusherCallback.onBGMProgress(current, duration);
                }
            }
        }, 0, 30, TimeUnit.MILLISECONDS);
    }

    private void logOnlineRemoteUsers() {
        // Writes one log line listing each online user's channel and ID. Null entries are skipped.
        StringBuilder builder = new StringBuilder(16);
        for (RemoteUser user : onlineRemoteUsers) {
            if (null == user) continue;

            builder.append(String.format("{cid=%s, uid=%s}, ", user.channelId, user.userId));
        }

        AlivcLog.c(TAG, "All online remote users: " + builder.toString().trim());
    }

    private void logRemotePlayUsers() {
        // Same format as logOnlineRemoteUsers, but for the cached play infos.
        StringBuilder builder = new StringBuilder(16);
        for (RemoteUserPlayInfo info : remotePlayInfos) {
            if (null == info) continue;

            builder.append(String.format("{cid=%s, uid=%s}, ", info.channelId, info.userId));
        }

        AlivcLog.c(TAG, "All remote play users: " + builder.toString().trim());
    }

    /**
     * 订阅远端用户
     */
    private void subscribeRemoteStream(RemoteUserPlayInfo playInfo) {
        // The checks run in order: play info, engine, channel joined, not the local user,
        // non-empty channel and user IDs. Any failure logs and returns without a subscription.
        AlivcLog.c(TAG, "subscribeRemoteStream: " + playInfo);

        if (null == playInfo) {
            AlivcLog.b(TAG, "subscribe remote stream error! playInfo is null!");

            return;
        }

        if (!isEngineReady()) return;

        if (!isInChannel()) {
            AlivcLog.b(TAG, "subscribe remote stream error! You need push success first!");

            return;
        }

        if (TextUtils.equals(userId, playInfo.userId)) {
            AlivcLog.b(TAG, "subscribe remote stream error! user id cannot be the same!");

            return;
        }

        if (TextUtils.isEmpty(playInfo.channelId) || TextUtils.isEmpty(playInfo.userId)) {
            AlivcLog.b(TAG, "subscribe remote stream error! channel id or user id is null or empty!");

            return;
        }

        // 设置渲染模式
        if (null == playInfo.videoCanvas) {
            playInfo.videoCanvas = createCanvas(context, playInfo.playView, playInfo.isFullScreen, playInfo.viewTag);
            configVideoCanvas(playInfo.videoCanvas, playInfo.playConfig);
        }
        rtcEngine.setRemoteViewConfig(playInfo.videoCanvas, playInfo.userId, AliRtcVideoTrackCamera);

        // isSubscribed stops repeated subscribe calls, such as a track-available event after
        // startPlay, from subscribing twice.
        if (playInfo.isSubscribed) return;

        // The flag is set before the engine call and is not reset if the engine returns an error.
        playInfo.isSubscribed = true;

        // 订阅远端用户码流
        int res = -1;
        // The local channel uses subscribeRemoteMediaStream. Any other channel uses the
        // cross-channel call with that channel's ID. Both request camera video and audio.
        if (TextUtils.equals(channelId, playInfo.channelId)) {
            res = rtcEngine.subscribeRemoteMediaStream(playInfo.userId, AliRtcVideoTrackCamera, true, true);
        } else {
            res = rtcEngine.subscribeRemoteDestChannelStream(playInfo.channelId, playInfo.userId, AliRtcVideoTrackCamera, true, true);
        }

        AlivcLog.c(TAG, "subscribeRemoteStream return " + res);
    }

    /**
     * The view binding is always cleared. The engine unsubscribe and onPlayStopped happen only if
     * the stream was subscribed, so calling this twice sends onPlayStopped once.
     */
    private void unsubscribeRemoteStream(RemoteUserPlayInfo playInfo) {
        AlivcLog.c(TAG, "unsubscribeRemoteStream: " + playInfo);

        if (null == playInfo) {
            AlivcLog.b(TAG, "unsubscribe remote stream error! playInfo is null!");

            return;
        }

        if (!isEngineReady()) return;

        String remoteUserId = playInfo.userId;
        // The local user ID and an empty ID are rejected before the engine is touched.
        if (TextUtils.equals(userId, remoteUserId) || TextUtils.isEmpty(remoteUserId)) {
            AlivcLog.b(TAG, "unsubscribe remote stream error! user id error! userId: " + remoteUserId);

            return;
        }

        // 取消订阅
        rtcEngine.setRemoteViewConfig(null, remoteUserId, AliRtcVideoTrackCamera);

        if (!playInfo.isSubscribed) return;

        playInfo.isSubscribed = false;

        // 取消订阅远端用户码流
        int res = -1;
        // Mirrors the subscribe calls with both flags set to false, choosing the same-channel or
        // cross-channel call the same way.
        if (TextUtils.equals(channelId, playInfo.channelId)) {
            res = rtcEngine.subscribeRemoteMediaStream(remoteUserId, AliRtcVideoTrackCamera, false, false);
        } else {
            res = rtcEngine.subscribeRemoteDestChannelStream(playInfo.channelId, remoteUserId, AliRtcVideoTrackCamera, false, false);
        }

        AlivcLog.c(TAG, "unsubscribeRemoteStream return " + res);

        if (null != playInfo.playerCallback) {
            playInfo.playerCallback.onPlayStopped();
        }
    }
}
