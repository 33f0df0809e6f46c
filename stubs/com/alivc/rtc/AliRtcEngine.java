// Stand-in for the RTC engine SDK's engine (com.alivc.rtc.AliRtcEngine), a device, renderer and
// network SDK. It keeps what each call gives it (given(call) reads the last one back), tracks the
// call, the remote subscriptions and the transcoding tasks, and answers later, on the main looper,
// with what the call implies. Remote users, statistics, connection changes and background music
// come only from a network or a device, so it never makes them up.
package com.alivc.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.webrtc.ali.i;

/**
 * Unlike the SDK, nothing here loads native code or touches the camera, microphone, speaker or
 * network. Setters that would configure devices, encoding or publishing only record their
 * arguments, so their effect shows only through given.
 */
public class AliRtcEngine {

    public enum AliRTCSdkChannelProfile { AliRTCSdkInteractiveLive }

    public enum AliRTCSdkClientRole { AliRTCSdkInteractive }

    public enum AliRtcAudioAccompanyStateCode {
        AliRtcAudioAccompanyStarted, AliRtcAudioAccompanyStopped, AliRtcAudioAccompanyPaused,
        AliRtcAudioAccompanyResumed, AliRtcAudioAccompanyEnded, AliRtcAudioAccompanyFailed
    }

    public enum AliRtcAudioAccompanyErrorCode {}

    public enum AliRtcAudioProfile { AliRtcEngineHighQualityMode }

    public enum AliRtcAudioScenario { AliRtcSceneMediaMode, AliRtcSceneMusicMode }

    public enum AliRtcAudioRouteType {}

    public enum AliRtcAudioTrack { AliRtcAudioTrackMic }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera }

    public enum AliRtcVideoStreamType {}

    public enum AliRtcVideoState {}

    public enum AliRtcVideoReason {}

    public enum AliRtcPublishState {}

    public enum AliRtcSubscribeState { AliRtcStatsNoSubscribe, AliRtcStatsSubscribed }

    public enum AliRtcConnectionStatus {
        AliRtcConnectionStatusConnected, AliRtcConnectionStatusReconnecting, AliRtcConnectionStatusFailed
    }

    public enum AliRtcConnectionStatusChangeReason {}

    public enum AliRtcNetworkQuality {
        AliRtcNetworkExcellent, AliRtcNetworkGood, AliRtcNetworkPoor, AliRtcNetworkBad,
        AliRtcNetworkVeryBad, AliRtcNetworkDisconnected
    }

    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit, AliRtcUserOfflineDropped }

    public enum AliRtcLogLevel { AliRtcLogLevelInfo }

    public enum AliRtcRenderMode { AliRtcRenderModeAuto, AliRtcRenderModeFill }

    public enum AliRtcRenderMirrorMode { AliRtcRenderMirrorModeOnlyFront, AliRtcRenderMirrorModeAllEnabled }

    public enum AliRtcRotationMode { AliRtcRotationMode_0, AliRtcRotationMode_90 }

    public enum AliRtcVideoEncoderMirrorMode { AliRtcVideoEncoderMirrorModeDisabled, AliRtcVideoEncoderMirrorModeEnabled }

    public enum AliRtcVideoEncoderOrientationMode {
        AliRtcVideoEncoderOrientationModeFixedPortrait, AliRtcVideoEncoderOrientationModeFixedLandscape
    }

    public enum AliRtcVideoCodecKindType { AliRtcVideoCodecKind_Encoder }

    public enum AliRtcVideoFormat { AliRtcVideoFormatH264, AliRtcVideoFormatH265 }

    public enum AliRtcCaptureOutputPreference { ALIRTC_CAPTURER_OUTPUT_PREFERENCE_PREVIEW }

    public enum AliRtcCameraDirection { CAMERA_REAR, CAMERA_FRONT }

    public enum AliRtcLiveTranscodingMixMode { AliRtcLiveTranscodingSINGLE, AliRtcLiveTranscodingMIX }

    public enum AliRtcLiveTranscodingSourceType { AliRtcLiveTranscodingCamera }

    public enum AliRtcLiveTranscodingStreamType { AliRtcLiveTranscodingOrigin, AliRtcLiveTranscodingAudio }

    public enum AliRtcLiveTranscodingMediaProcessMode { AliRtcLiveTranscodingNormal }

    public enum AliRtcLiveTranscodingTaskProfile {
        AliRtcLiveTranscoding_Profile_Mixed, AliRtcLiveTranscoding_Profile_16IN_1080P
    }

    public enum AliRtcLiveTranscodingVideoCodec {
        AliRtcLiveTranscodingVideoCodec_H264, AliRtcLiveTranscodingVideoCodec_H265
    }

    public enum AliRtcLiveTranscodingAudioSampleRate {
        AliRtcLiveTranscodingAudioSampleRate_44100, AliRtcLiveTranscodingAudioSampleRate_48000
    }

    public enum AliRtcLiveTranscodingCropMode { AliRtcLiveTranscodingCROP, AliRtcLiveTranscodingFILL }

    public enum AliRtcTrascodingPublishTaskStatus { AliRtcTrascodingPublishTaskStatusUpdate }

    public enum AliRtcLiveTranscodingState {
        AliRtcLiveTranscodingStatePublishing(1);

        private final int value;

        AliRtcLiveTranscodingState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliEngineLiveTranscodingErrorCode {
        AliEngineLiveTranscodingErrorOk(0);

        private final int value;

        AliEngineLiveTranscodingErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AliRtcVideoDimensions {
        public int width;
        public int height;

        public AliRtcVideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class AliRtcVideoEncoderConfiguration {
        public AliRtcVideoDimensions dimensions;
        public int frameRate;
        public int bitrate;
        public int minBitrate;
        /** milliseconds */
        public int keyFrameInterval;
        public AliRtcVideoEncoderMirrorMode mirrorMode;
        public AliRtcVideoEncoderOrientationMode orientationMode;
    }

    public static class AliEngineCameraCapturerConfiguration {
        public AliRtcCaptureOutputPreference preference;
        public AliRtcCameraDirection cameraDirection;
    }

    public static class AliRtcVideoCanvas {
        public View view;
        public int backgroundColor;
        public AliRtcRenderMode renderMode;
        public AliRtcRotationMode rotationMode;
        public AliRtcRenderMirrorMode mirrorMode;
    }

    /** One frame of raw data that the app feeds in place of the camera. */
    public static class AliRtcRawDataFrame {
        public final byte[] data;

        public AliRtcRawDataFrame(byte[] data) {
            this.data = data;
        }
    }

    public static class AliRtcStats {
        public long videoRcvdKbitrate;
        public long rcvdLossRate;
    }

    public static class AliRtcLocalAudioStats {}

    public static class AliRtcLocalVideoStats {}

    public static class AliRtcRemoteAudioStats {
        public String userId;
        public int rcvdBitrate;
        public int audioLossRate;
    }

    public static class AliRtcRemoteVideoStats {
        public String userId;
        public int width;
        public int height;
        public int decodeFps;
        public int renderFps;
    }

    public static class AliRtcAudioFileInfo {}

    private static AliRtcEngine instance = null;

    /** The arguments of the last call of each name. */
    private final Map<String, Object[]> given = new HashMap<>();
    /** Remote user id -> {audio subscribed, video subscribed}. */
    private final Map<String, boolean[]> subscriptions = new HashMap<>();
    private final Set<String> taskIds = new HashSet<>();
    private boolean inCall = false;

    private AliRtcEngine() {}

    /**
     * The one engine; extras is a JSON object of engine settings, which the engine keeps.
     */
    public static AliRtcEngine getInstance(Context context, String extras) {
        if (null == instance) {
            instance = new AliRtcEngine();
        }
        instance.record("getInstance", context, extras);
        return instance;
    }

    /**
     * The SDK returns its own version string; this stub always returns the same fixed text.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    /** The stand-in's log goes to android.util.Log at every level. */
    public static void setLogLevel(AliRtcLogLevel level) {}

    /** The stand-in uploads nothing. */
    public static void enableUploadLog(boolean enable) {}

    /**
     * @return the arguments of the last call named call, or null if it was never made
     */
    public Object[] given(String call) {
        return given.get(call);
    }

    public void setChannelProfile(AliRTCSdkChannelProfile profile) {
        record("setChannelProfile", profile);
    }

    public void setClientRole(AliRTCSdkClientRole role) {
        record("setClientRole", role);
    }

    public void setDefaultSubscribeAllRemoteAudioStreams(boolean subscribe) {
        record("setDefaultSubscribeAllRemoteAudioStreams", subscribe);
    }

    public void setDefaultSubscribeAllRemoteVideoStreams(boolean subscribe) {
        record("setDefaultSubscribeAllRemoteVideoStreams", subscribe);
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        record("setRtcEngineEventListener", listener);
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        record("setRtcEngineNotify", notify);
    }

    public void enableStatsReport(boolean enable) {
        record("enableStatsReport", enable);
    }

    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        record("setExternalAudioSource", enable, sampleRate, channels);
        return 0;
    }

    public void setMixedWithMic(boolean mixed) {
        record("setMixedWithMic", mixed);
    }

    public void enableSpeakerphone(boolean enable) {
        record("enableSpeakerphone", enable);
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, AliRtcVideoTrack track, AliRtcRenderMode renderMode) {
        record("setExternalVideoSource", enable, useTexture, track, renderMode);
    }

    /**
     * Only the latest frame is kept for given; unlike the SDK, no frame is encoded or sent into
     * the call.
     */
    public void setExternalImageData(AliRtcRawDataFrame frame, AliRtcVideoTrack track) {
        record("setExternalImageData", frame, track);
    }

    public void setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        record("setAudioProfile", profile, scenario);
    }

    public void setCameraCapturerConfiguration(AliEngineCameraCapturerConfiguration config) {
        record("setCameraCapturerConfiguration", config);
    }

    public void setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration config) {
        record("setVideoEncoderConfiguration", config);
    }

    /**
     * Zoom here, and flash in setCameraFlash, are only recorded; the SDK applies them to the open
     * camera.
     */
    public void setCameraZoom(float zoom) {
        record("setCameraZoom", zoom);
    }

    public void setCameraFlash(boolean flash) {
        record("setCameraFlash", flash);
    }

    public void enableEncryption(boolean enable) {
        record("enableEncryption", enable);
    }

    public void setParameter(String json) {
        record("setParameter", json);
    }

    public void enableLocalVideo(boolean enable) {
        record("enableLocalVideo", enable);
    }

    public void publishLocalAudioStream(boolean publish) {
        record("publishLocalAudioStream", publish);
    }

    public void publishLocalVideoStream(boolean publish) {
        record("publishLocalVideoStream", publish);
    }

    /**
     * Always returns 0 and changes no playback level, where the SDK sets the volume of what the
     * call plays out.
     */
    public int setPlayoutVolume(int volume) {
        record("setPlayoutVolume", volume);
        return 0;
    }

    public void muteRemoteAudioPlaying(String uid, boolean mute) {
        record("muteRemoteAudioPlaying", uid, mute);
    }

    /** A null canvas stops rendering the user's track. */
    public void setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
        record("setRemoteViewConfig", canvas, uid, track);
    }

    public SurfaceView createRenderSurfaceView(Context context) {
        return new SurfaceView(context);
    }

    /** The codec that the engine settings chose. */
    public AliRtcVideoFormat getVideoCodecType(AliRtcVideoCodecKindType kind) {
        Object[] made = given("getInstance");
        return null != made && String.valueOf(made[1]).contains("CODEC_TYPE_VIDEO_ENCODER_H265") ?
                AliRtcVideoFormat.AliRtcVideoFormatH265 : AliRtcVideoFormat.AliRtcVideoFormatH264;
    }

    /** No background music is ever started on the stand-in. */
    public int getAudioAccompanyCurrentPosition() {
        return 0;
    }

    public int getAudioAccompanyDuration() {
        return 0;
    }

    public boolean isInCall() {
        return inCall;
    }

    /** Enters the call at once and answers onJoinChannelResult(0, ...). */
    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        // The token, timestamp and gslb are never checked. The SDK authenticates with its servers
        // and can report a failure, while here the result is 0 on every call.
        record("joinChannel", authInfo, userName);
        inCall = true;
        long start = SystemClock.uptimeMillis();
        answer(l -> l.onJoinChannelResult(0, authInfo.channelId, authInfo.userId, since(start)));
    }

    /** Leaves the call, its subscriptions and tasks, and answers onLeaveChannelResult(0, ...). */
    public void leaveChannel() {
        record("leaveChannel");
        if (!inCall) return;
        inCall = false;
        subscriptions.clear();
        taskIds.clear();
        answer(l -> l.onLeaveChannelResult(0, new AliRtcStats()));
    }

    /** Subscribes to a user of this call: video with a camera track and subVideo, audio with subAudio. */
    public int subscribeRemoteMediaStream(String uid, AliRtcVideoTrack track, boolean subVideo, boolean subAudio) {
        record("subscribeRemoteMediaStream", uid, track, subVideo, subAudio);
        AliRtcAuthInfo joined = inCall ? (AliRtcAuthInfo) given("joinChannel")[0] : null;
        return subscribe(null == joined ? null : joined.channelId, uid, subAudio, subVideo && track != AliRtcVideoTrack.AliRtcVideoTrackNo);
    }

    /** Subscribes to a user of another channel: nothing without sub, video only with a camera track. */
    public int subscribeRemoteDestChannelStream(String channel, String uid, AliRtcVideoTrack track, boolean subAudio, boolean sub) {
        record("subscribeRemoteDestChannelStream", channel, uid, track, subAudio, sub);
        return subscribe(channel, uid, sub && subAudio, sub && track != AliRtcVideoTrack.AliRtcVideoTrackNo);
    }

    /** Snapshot of the local video: a bitmap of the encoder's size, given to onSnapshotComplete. */
    public int snapshotVideo(String uid, AliRtcVideoTrack track) {
        // Unlike the SDK, which captures the picture currently shown for uid, this makes a new
        // blank bitmap of the encoder's width and height whatever uid and track are. Out of a
        // call, or without a positive encoder size, it reports failure and returns -1.
        record("snapshotVideo", uid, track);
        Object[] encoder = given("setVideoEncoderConfiguration");
        AliRtcVideoDimensions size = null == encoder ? null : ((AliRtcVideoEncoderConfiguration) encoder[0]).dimensions;
        boolean ok = inCall && null != size && size.width > 0 && size.height > 0;
        Bitmap bitmap = ok ? Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888) : null;
        answer(l -> l.onSnapshotComplete(uid, track, bitmap, ok));
        return ok ? 0 : -1;
    }

    /**
     * Starts the task with a new id (publishing) or updates the task with a known one.
     *
     * @return 0, or -1 out of a call
     */
    public int updatePublishLiveStreamWithTaskId(String taskId, AliRtcLiveTranscodingParam param) {
        // The param is only recorded: no stream is mixed or pushed. The SDK publishes to the
        // target the param names and reports the state its servers give, while here a new task id
        // is reported as publishing with no error at once.
        record("updatePublishLiveStreamWithTaskId", taskId, param);
        if (!inCall) return -1;
        if (taskIds.add(taskId)) {
            answer(l -> l.onPublishLiveStreamStateChangedWithTaskId(taskId,
                    AliRtcLiveTranscodingState.AliRtcLiveTranscodingStatePublishing,
                    AliEngineLiveTranscodingErrorCode.AliEngineLiveTranscodingErrorOk));
        } else {
            answer(l -> l.onPublishTaskStateChangedWithTaskId(taskId,
                    AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate));
        }
        return 0;
    }

    public void destroy() {
        record("destroy");
        inCall = false;
        if (instance == this) {
            instance = null;
        }
    }

    private int subscribe(String channel, String uid, boolean audio, boolean video) {
        if (!inCall) return -1;
        boolean[] old = subscriptions.getOrDefault(uid, new boolean[2]);
        subscriptions.put(uid, new boolean[] {audio, video});
        long start = SystemClock.uptimeMillis();
        answer(l -> {
            if (old[0] != audio) {
                l.onAudioSubscribeStateChanged(uid, state(old[0]), state(audio), since(start), channel);
            }
            if (old[1] != video) {
                l.onVideoSubscribeStateChanged(uid, state(old[1]), state(video), since(start), channel);
            }
        });
        return 0;
    }

    private static AliRtcSubscribeState state(boolean subscribed) {
        return subscribed ? AliRtcSubscribeState.AliRtcStatsSubscribed : AliRtcSubscribeState.AliRtcStatsNoSubscribe;
    }

    private static int since(long start) {
        return (int) (SystemClock.uptimeMillis() - start);
    }

    private void record(String call, Object... args) {
        given.put(call, args);
    }

    /** Posts the answer to the main looper; it goes to the listener set by then, if any. */
    private void answer(Consumer<AliRtcEngineEventListener> answer) {
        i.a(() -> {
            Object[] set = given("setRtcEngineEventListener");
            if (null != set && null != set[0]) {
                answer.accept((AliRtcEngineEventListener) set[0]);
            }
        });
    }
}
