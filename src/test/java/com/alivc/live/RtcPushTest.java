/*
 * Tests the RTC pusher proxy on top of RtcSession: push() brings the proxy to a pushing state and
 * returns the events it produced. Each test then checks the engine calls made for each push
 * setting, and the listener events that engine notifications cause. The shared config survives
 * release(), so settings made before one push carry into the next.
 */
package com.alivc.live;

import static com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusConnected;
import static com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed;
import static com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusReconnecting;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor;
import static com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcAudioSceneModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushMonitorLevel;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.AlivcLiveTranscodingCropModeEnum;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.utils.PlayUrlUtils;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine.AliEngineCameraCapturerConfiguration;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioAccompanyStateCode;
import com.alivc.rtc.AliRtcEngine.AliRtcLocalVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcRawDataFrame;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcTrascodingPublishTaskStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoEncoderConfiguration;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingEncodeParam;
import com.alivc.rtc.AliRtcLiveTranscodingMixParam;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.TranscodingUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class RtcPushTest extends RtcSession {

    @Test
    public void publishStartsThePushAndLeaveStopsIt() {
        assertEquals("[onPushStarted]", push());
        assertTrue(proxy.isPushing());
        // joinChannel gets auth info taken from PUSH_URL: app1, channel c1, user u1, token t1 and
        // the URL's timestamp.
        AliRtcAuthInfo auth = (AliRtcAuthInfo) given("joinChannel")[0];
        assertEquals("app1 c1 u1 t1 1700000000", auth.appId + " " + auth.channelId + " " + auth.userId + " " + auth.token + " " + auth.timestamp);

        // leaveRTCRoom clears isPushing at once, but onPushStopped appears only after idle().
        proxy.leaveRTCRoom();
        assertFalse(proxy.isPushing());
        idle();
        assertEquals("[onPushStopped]", took());
    }

    @Test
    public void publishRefusesMissingSetupBadUrlsAndSecondPublish() {
        // Setup throws IllegalArgumentException for a null context or a null config.
        assertThrows(IllegalArgumentException.class, () -> proxy.setupEngineWithConfig(null, config));
        assertThrows(IllegalArgumentException.class, () -> proxy.setupEngineWithConfig(app, null));
        proxy.setupEngineWithConfig(app, config);
        // A push URL without its token throws IllegalArgumentException at publish time.
        assertThrows(IllegalArgumentException.class, () -> proxy.publishToRTCRoom(PUSH_URL.replace("&token=t1", "")));
        proxy.publishToRTCRoom(PUSH_URL);
        // After idle(), a second publish on the same proxy throws IllegalStateException.
        idle();
        assertThrows(IllegalStateException.class, () -> proxy.publishToRTCRoom(PUSH_URL));
    }

    @Test
    public void pushSettingsReachTheEngine() throws Exception {
        config.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        config.setFps(25);
        config.setTargetVideoBitrate(1800);
        config.setMinVideoBitrate(400);
        config.setVideoEncodeGop(3);
        config.setPushMirror(true);
        config.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        config.setEnableBitrateControl(false);
        config.setEnableAutoResolution(true);
        push();
        // 720P gives 720x1280, fps and both bitrates pass through, gop 3 becomes key frame
        // interval 3000, and the home-right preview gives fixed landscape.
        assertEquals("720x1280 25 1800 400 3000 MirrorModeEnabled OrientationModeFixedLandscape", encoder());
        // With bitrate control off and auto resolution on, the engine gets this qos JSON through
        // setParameter.
        assertEquals("{\"qos\":{\"qosVideoQualityFirst\":2,\"qosBypassBitrateControl\":1}}", given("setParameter")[0]);

        proxy.changeVideoResolution(AlivcResolutionEnum.RESOLUTION_540P);
        proxy.setPushMirror(false);
        proxy.setMinVideoBitrate(300);
        proxy.setTargetVideoBitrate(1000);
        // Runtime changes rewrite the encoder configuration: 540P gives 540x960, mirroring turns
        // off and both bitrates change, while fps and the key frame interval stay.
        assertEquals("540x960 25 1000 300 3000 MirrorModeDisabled OrientationModeFixedLandscape", encoder());
        assertEquals(0, proxy.setPlayoutVolume(30));
        assertEquals("[30]", givenText("setPlayoutVolume"));

        proxy.release();
        config.setVideoEncodeType(AlivcEncodeType.Encode_TYPE_H265);
        config.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        config.setAudioSceneMode(AlivcAudioSceneModeEnum.AUDIO_SCENE_MUSIC_MODE);
        config.setMonitorLevel(AlivcLivePushMonitorLevel.NONE);
        config.setAudioChannels(1);
        push();
        // H265 shows up in getInstance's second argument, the back camera becomes CAMERA_REAR,
        // music mode picks the high-quality music profile, and monitor level NONE turns stats
        // reporting off.
        assertTrue(given("getInstance")[1].toString().contains("CODEC_TYPE_VIDEO_ENCODER_H265"));
        assertEquals("CAMERA_REAR [AliRtcEngineHighQualityMode, AliRtcSceneMusicMode] [false]",
                ((AliEngineCameraCapturerConfiguration) given("setCameraCapturerConfiguration")[0]).cameraDirection + " "
                        + givenText("setAudioProfile") + " " + givenText("enableStatsReport"));
        AlivcLiveMixStream guest = new AlivcLiveMixStream();
        guest.setUserId("u2");
        AlivcLiveTranscodingConfig mix = new AlivcLiveTranscodingConfig();
        mix.setMixStreams(new ArrayList<>(List.of(guest)));
        mix.setBackgroundColor(0x336699);
        proxy.setLiveMixTranscodingConfig(mix);
        AliRtcLiveTranscodingMixParam m = task().mixParam;
        // The mix keeps the background colour and takes its audio channel count, 1, from the push
        // config.
        assertEquals(0x336699 + " 1", m.backgroundColor + " " + m.encodeParam.audioChannels);

        proxy.release();
        config.setExternMainStream(true);
        push();
        // With an external main stream, the engine gets an external audio source call with true,
        // 48000 and the 1 channel set earlier; mic mixing and the speakerphone both stay off.
        assertEquals("[true, 48000, 1] [false] [false]",
                givenText("setExternalAudioSource") + " " + givenText("setMixedWithMic") + " " + givenText("enableSpeakerphone"));
        proxy.addPushImage(File.createTempFile("paused", ".png").getPath());
        // In external main stream mode a push image does not reach the engine, even when the file
        // exists.
        assertNull(given("setExternalImageData"));
    }

    /**
     * Formats the latest encoder configuration and strips the AliRtcVideoEncoder prefix from enum
     * names, so the expected strings stay short.
     */
    private String encoder() {
        AliRtcVideoEncoderConfiguration c = (AliRtcVideoEncoderConfiguration) given("setVideoEncoderConfiguration")[0];
        return (c.dimensions.width + "x" + c.dimensions.height + " " + c.frameRate + " " + c.bitrate + " " + c.minBitrate + " "
                + c.keyFrameInterval + " " + c.mirrorMode + " " + c.orientationMode).replace("AliRtcVideoEncoder", "");
    }

    @Test
    public void audioOnlyAndVideoOnlyPublishOneKind() {
        config.setAudioOnly(true);
        push();
        // Audio only disables local video, publishes audio and does not publish video; video only
        // reverses the two publish flags.
        assertEquals("[false] [true] [false]", published());
        proxy.release();
        config.setAudioOnly(false);
        config.setVideoOnly(true);
        push();
        assertEquals("[true] [false] [true]", published());
    }

    /**
     * Joins the enableLocalVideo, publishLocalAudioStream and publishLocalVideoStream arguments,
     * in that order.
     */
    private String published() {
        return givenText("enableLocalVideo") + " " + givenText("publishLocalAudioStream") + " " + givenText("publishLocalVideoStream");
    }

    @Test
    public void pushImageReplacesTheCameraUntilRemoved() throws Exception {
        push();
        // A path with no file behind it produces no external image frame.
        proxy.addPushImage("/no/such/image.png");
        assertNull(given("setExternalImageData"));

        File image = File.createTempFile("paused", ".png");
        proxy.addPushImage(image.getPath());
        AliRtcRawDataFrame frame = (AliRtcRawDataFrame) given("setExternalImageData")[0];
        // The frame data is compared with the UTF-8 bytes of the file path.
        assertEquals(image.getPath(), new String(frame.data, StandardCharsets.UTF_8));
        // The image turns on an external video source on the camera track and turns off local
        // capture.
        assertEquals("[true, false, AliRtcVideoTrackCamera, AliRtcRenderModeAuto] [false]",
                givenText("setExternalVideoSource") + " " + givenText("enableLocalVideo"));
        proxy.removePushImage();
        // Removing the image turns the external source off and local video back on; the pair
        // reports onPushPaused, then onPushResumed.
        assertEquals("false [true]", given("setExternalVideoSource")[0] + " " + givenText("enableLocalVideo"));
        assertEquals("[onPushPaused, onPushResumed]", took());
    }

    @Test
    public void snapshotGivesEncoderSizedBitmapOnlyInChannel() {
        Bitmap[] shot = new Bitmap[1];
        // Before push() the snapshot is refused with -1.
        assertEquals(-1, proxy.takeSnapshot(bitmap -> shot[0] = bitmap));
        push();
        assertEquals(0, proxy.takeSnapshot(bitmap -> shot[0] = bitmap));
        idle();
        // After idle() the consumer holds a 540x960 bitmap, which matches the encoder size in use.
        assertEquals("540x960", shot[0].getWidth() + "x" + shot[0].getHeight());
    }

    @Test
    public void mixSetsSingleThenMixTaskWithClampedValuesUnderOneTaskId() {
        // A null transcoding config is refused with -1, here even before any push.
        assertEquals(-1, proxy.setLiveMixTranscodingConfig(null));
        config.setTargetVideoBitrate(20000);
        config.setVideoEncodeGop(4);
        config.setFps(30);
        config.setAudioBitRate(4);
        config.setAudioSampleRate(AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100);
        push();

        // An empty config with no mix streams sets a SINGLE task for u1 with the Origin stream
        // type.
        assertEquals(0, proxy.setLiveMixTranscodingConfig(new AlivcLiveTranscodingConfig()));
        String taskId = (String) given("updatePublishLiveStreamWithTaskId")[0];
        // The task id is AL- plus PlayUrlUtils.hashString of an rtmp URL built from app1, c1 and
        // u1 with a camera suffix.
        assertEquals("AL-" + PlayUrlUtils.hashString("rtmp://live.aliyun.com/live/app1_c1_u1_camera"), taskId);
        AliRtcLiveTranscodingParam single = task();
        assertEquals("AliRtcLiveTranscodingSINGLE u1 AliRtcLiveTranscodingOrigin", single.mixMode + " " + single.singleParam.userId + " " + single.singleParam.streamType);
        idle();
        // After idle(), the task reports its state with its id, 1 and 0.
        assertEquals("[onLiveMixTranscodingStateChanged[" + taskId + ", 1, 0]]", took());
        listener().onPublishTaskStateChangedWithTaskId("AL-other", AliRtcTrascodingPublishTaskStatus.AliRtcTrascodingPublishTaskStatusUpdate);
        assertEquals("callbacks of other tasks are ignored", "[]", took());

        AlivcLiveMixStream guest = new AlivcLiveMixStream();
        guest.setUserId("u2");
        guest.setX(270);
        guest.setZOrder(1);
        AlivcLiveTranscodingConfig mix = new AlivcLiveTranscodingConfig();
        mix.setMixStreams(new ArrayList<>(List.of(guest)));
        mix.setCropMode(AlivcLiveTranscodingCropModeEnum.FILL);
        assertEquals(0, proxy.setLiveMixTranscodingConfig(mix));
        AliRtcLiveTranscodingMixParam m = task().mixParam;
        TranscodingUser user = m.users.get(0);
        // Adding a guest stream switches the task to MIX, with the FILL crop, the 16-input 1080P
        // profile, and the guest's x position and z order.
        assertEquals("AliRtcLiveTranscodingMIX AliRtcLiveTranscodingFILL AliRtcLiveTranscoding_Profile_16IN_1080P u2 270 1",
                task().mixMode + " " + m.cropMode + " " + m.taskProfile + " " + user.mUserId + " " + user.x + " " + user.zOrder);
        // Traced: size and 30 fps follow the push config, bitrate 20000 is cut to 10000, gop 4 at
        // 30 fps gives 60, and audio bitrate 4 is raised to 8.
        assertEquals("540x960 30fps 10000kbps gop60 AliRtcLiveTranscodingVideoCodec_H264 8kbps 2ch AliRtcLiveTranscodingAudioSampleRate_44100", encode(m));
        idle();
        // A successful mix update reports true with a null second argument.
        assertEquals("[onUpdateLiveMixTranscodingConfig[true, null]]", took());

        config.setTargetVideoBitrate(0);
        config.setVideoEncodeGop(1);
        config.setAudioBitRate(640);
        proxy.setLiveMixTranscodingConfig(mix);
        AliRtcLiveTranscodingEncodeParam e = task().mixParam.encodeParam;
        // The other bounds: target bitrate 0 becomes 1, gop 1 at 30 fps becomes 30, and audio
        // bitrate 640 is lowered to 500.
        assertEquals("1 30 500", e.videoBitrate + " " + e.videoGop + " " + e.audioBitrate);
    }

    /**
     * The second argument of the latest updatePublishLiveStreamWithTaskId call, which holds the
     * task parameters.
     */
    private AliRtcLiveTranscodingParam task() {
        return (AliRtcLiveTranscodingParam) given("updatePublishLiveStreamWithTaskId")[1];
    }

    /**
     * Gives size, fps, bitrate, gop, codec, audio bitrate, channels and sample rate.
     */
    private static String encode(AliRtcLiveTranscodingMixParam m) {
        AliRtcLiveTranscodingEncodeParam e = m.encodeParam;
        return e.videoWidth + "x" + e.videoHeight + " " + e.videoFramerate + "fps " + e.videoBitrate + "kbps gop" + e.videoGop + " "
                + e.videoCodec + " " + e.audioBitrate + "kbps " + e.audioChannels + "ch " + e.audioSamplerate;
    }

    @Test
    public void connectionEventsAndTheReconnectFlag() {
        push();
        AliRtcEngineEventListener l = listener();
        l.onConnectionLost();
        // Connected with no reconnect under way reports nothing.
        l.onConnectionStatusChange(AliRtcConnectionStatusConnected, null);
        // Reconnecting sets the reconnect flag and reports onReconnectStart once; the repeat adds
        // nothing.
        l.onConnectionStatusChange(AliRtcConnectionStatusReconnecting, null);
        l.onConnectionStatusChange(AliRtcConnectionStatusReconnecting, null);
        // Connected while the flag is set reports onReconnectSuccess and clears the flag, so the
        // second Connected reports nothing.
        l.onConnectionStatusChange(AliRtcConnectionStatusConnected, null);
        l.onConnectionStatusChange(AliRtcConnectionStatusConnected, null);
        l.onConnectionRecovery();
        // Failed is reported as onConnectionLost.
        l.onConnectionStatusChange(AliRtcConnectionStatusFailed, null);
        // Code 33620485 becomes onConnectFail with its code and text, 17105411 becomes
        // onNetworkMobility, and code 1 a plain onError.
        l.onOccurError(33620485, "join");
        l.onOccurError(17105411, "network");
        l.onOccurError(1, "other");
        assertEquals("[onConnectionLost, onReconnectStart, onReconnectSuccess, onConnectRecovery, onConnectionLost, "
                + "onConnectFail[33620485, join], onNetworkMobility, onError[1, other]]", took());
    }

    @Test
    public void ownNetworkPoorAndRecoveredOnceEachNoPoorWhenAudioOnly() {
        push();
        for (AliRtcNetworkQuality q : new AliRtcNetworkQuality[] {
                AliRtcNetworkPoor, AliRtcNetworkBad, AliRtcNetworkGood, AliRtcNetworkExcellent, AliRtcNetworkVeryBad}) {
            // Only the first quality varies: Poor reports poor, Bad adds nothing while already
            // poor, Good reports recovery, Excellent adds nothing, and VeryBad reports poor again.
            listener().onNetworkQualityChanged("u1", q, AliRtcNetworkGood);
        }
        assertEquals("[onNetworkPoor, onConnectRecovery, onNetworkPoor]", took());

        proxy.release();
        config.setAudioOnly(true);
        push();
        // With audio only, even a Bad quality for the pushing user reports nothing.
        listener().onNetworkQualityChanged("u1", AliRtcNetworkBad, AliRtcNetworkGood);
        assertEquals("[]", took());
    }

    @Test
    public void backgroundMusicStatesDriveTheProgressTimer() throws Exception {
        push();
        AliRtcEngineNotify n = notifier();
        // Each name becomes an AliRtcAudioAccompany constant; the 50 ms pauses give the progress
        // timer time to fire while music plays.
        for (String state : "Started Paused Resumed Ended Started Stopped Started Failed".split(" ")) {
            n.onAudioAccompanyStateChanged(AliRtcAudioAccompanyStateCode.valueOf("AliRtcAudioAccompany" + state), null);
            Thread.sleep(50);
        }
        // Progress events carry 0 and 0 here; they are filtered out before the state events are
        // compared, because how many there are depends on timing.
        assertTrue(events.contains("onBGMProgress[0, 0]"));
        assertEquals("[onBGMStarted, onBGMPaused, onBGMResumed, onBGMCompleted, onBGMStarted, onBGMStopped, onBGMStarted, onBGMOpenFailed]",
                events.stream().filter(e -> !e.startsWith("onBGMProgress")).collect(Collectors.toList()).toString());
        // After Failed, anything already due is drained, and a further 100 ms must bring nothing,
        // so the timer has stopped.
        Thread.sleep(50);
        took();
        Thread.sleep(100);
        assertEquals("[]", took());
    }

    @Test
    public void firstFramesAndStatisticsReachTheCallback() {
        push();
        AliRtcEngineNotify n = notifier();
        // The first local frame gives both onPreviewStarted and onFirstFramePreviewed.
        n.onFirstLocalVideoFrameDrawn(540, 960, 12);
        // A first packet on track No is dropped; only the camera track's 30 is reported.
        n.onFirstVideoPacketSent("u1", AliRtcVideoTrack.AliRtcVideoTrackNo, 20);
        n.onFirstVideoPacketSent("u1", AliRtcVideoTrack.AliRtcVideoTrackCamera, 30);
        n.onFirstAudioPacketSent("u1", 40);
        AliRtcLocalVideoStats video = new AliRtcLocalVideoStats();
        n.onRtcLocalVideoStats(video);
        AliRtcStats stats = new AliRtcStats();
        // onPushStatistics carries the session stats, then null, then the local video stats object
        // sent just before.
        n.onAliRtcStats(stats);
        assertEquals("[onPreviewStarted, onFirstFramePreviewed, onFirstVideoPacketSent[30], onFirstAudioPacketSent[40], onPushStatistics["
                + stats + ", null, " + video + "]]", took());
    }
}
