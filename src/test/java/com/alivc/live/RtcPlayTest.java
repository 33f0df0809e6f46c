/*
 * Tests the RTC live player on top of RtcSession, whose engine calls are read back with given and
 * givenText and whose listener events are read with took. Each play test first calls push() so a
 * local user u1 is in the channel, then plays the remote user u2. Assertions after idle() check
 * the work the player posts; assertions before it check what happens inside the call.
 */
package com.alivc.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.player.AlivcLivePlayerStatsInfo;
import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.player.annotations.AlivcLivePlayRotationMode;
import com.alivc.live.player.rtc.AlivcRTCLivePlayerImpl;
import com.alivc.rtc.AliRtcEngine.AliRtcNetworkQuality;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteAudioStats;
import com.alivc.rtc.AliRtcEngine.AliRtcRemoteVideoStats;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcUserOfflineReason;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;
import com.alivc.rtc.AliRtcEngineNotify;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RtcPlayTest extends RtcSession {
    /**
     * The path segment is the channel and userId names the remote user to play; dropping the
     * token, or naming the pushing user u1, makes startPlay return -1.
     */
    static final String PLAY_URL = "artc://live.example.com/play/c1?sdkAppId=app1&userId=u2&timestamp=1700000000&token=t2";

    final AlivcLivePlayer player = new AlivcRTCLivePlayerImpl(app, AlivcLiveMode.AlivcLiveInteractiveMode);
    /**
     * Container the player renders into; tests read the player's child view from it and expect it
     * to be empty after a stop.
     */
    final FrameLayout view = new FrameLayout(app);

    /**
     * Sets the config, view and a recording listener, then returns startPlay's code, where 0 means
     * started and -1 means refused.
     */
    private int play(AlivcLivePlayConfig playConfig, String url) {
        player.setupWithConfig(playConfig);
        player.setPlayView(view);
        player.setPlayInfoListener(recorder(AlivcLivePlayInfoListener.class));
        return player.startPlay(url);
    }

    @Test
    public void playShowsRemoteUserPausesResumesAndStops() {
        push();
        AlivcLivePlayConfig playConfig = new AlivcLivePlayConfig();
        playConfig.renderMode = AlivcLivePlayRenderMode.FILL;
        playConfig.rotationMode = AlivcLivePlayRotationMode.ROTATION_90;
        playConfig.isMirror = true;
        // FILL, 90 degree rotation and mirroring must reach the remote canvas as Fill, rotation 90
        // and the AllEnabled mirror mode.
        assertEquals(0, play(playConfig, PLAY_URL));
        idle();
        assertEquals("[onPlayStarted]", took());
        // The arguments are the user, the track, then the video and audio subscribe flags, as the
        // pause and stop steps below show by clearing the third flag and then both.
        assertEquals("[u2, AliRtcVideoTrackCamera, true, true]", givenText("subscribeRemoteMediaStream"));
        AliRtcVideoCanvas canvas = (AliRtcVideoCanvas) given("setRemoteViewConfig")[0];
        // The canvas draws into the view that the player added as the container's first child.
        assertSame(view.getChildAt(0), canvas.view);
        assertEquals("AliRtcRenderModeFill AliRtcRotationMode_90 AliRtcRenderMirrorModeAllEnabled",
                canvas.renderMode + " " + canvas.rotationMode + " " + canvas.mirrorMode);

        player.pauseAudioPlaying();
        assertEquals("[u2, true]", givenText("muteRemoteAudioPlaying"));
        player.resumeAudioPlaying();
        assertEquals("[u2, false]", givenText("muteRemoteAudioPlaying"));
        // Pausing video unsubscribes only the camera video and clears the remote view config,
        // while audio stays subscribed.
        player.pauseVideoPlaying();
        assertEquals("[u2, AliRtcVideoTrackCamera, false, true]", givenText("subscribeRemoteMediaStream"));
        assertNull(given("setRemoteViewConfig")[0]);
        player.resumeVideoPlaying();
        idle();
        assertEquals("[u2, AliRtcVideoTrackCamera, true, true]", givenText("subscribeRemoteMediaStream"));
        // Resuming reuses the same canvas object instead of building a new one.
        assertSame(canvas, given("setRemoteViewConfig")[0]);
        assertEquals(0, player.setPlayoutVolume(80));
        assertEquals("[80]", givenText("setPlayoutVolume"));

        // a stop right after a resume, before the posted subscribe runs, still unsubscribes
        player.pauseVideoPlaying();
        player.resumeVideoPlaying();
        assertEquals(0, player.stopPlay());
        assertEquals("[u2, AliRtcVideoTrackCamera, false, false]", givenText("subscribeRemoteMediaStream"));
        // Once the posted work runs, the player reports onPlayStopped and removes its view.
        idle();
        assertEquals("[onPlayStopped]", took());
        assertEquals(0, view.getChildCount());
        player.destroy();
    }

    @Test
    public void startPlayRefusesWithMinusOne() {
        // Refused before setupWithConfig, then refused without a token, then refused for the
        // player's own user u1; a second start during a running play is refused as well.
        assertEquals(-1, player.startPlay(PLAY_URL));
        player.setupWithConfig(new AlivcLivePlayConfig());
        assertEquals(-1, player.startPlay(PLAY_URL.replace("&token=t2", "")));
        push();
        assertEquals(-1, player.startPlay(PLAY_URL.replace("u2", "u1")));
        assertEquals(0, player.startPlay(PLAY_URL));
        assertEquals(-1, player.startPlay(PLAY_URL));
    }

    @Test
    public void remoteUserLeavingStopsThePlayWithStreamStopped() {
        push();
        // Playing channel c2 while pushing in c1 switches to a cross-channel subscribe that takes
        // c2 as its first argument.
        assertEquals(0, play(new AlivcLivePlayConfig(), PLAY_URL.replace("/c1?", "/c2?")));
        idle();
        assertEquals("[c2, u2, AliRtcVideoTrackCamera, true, true]", givenText("subscribeRemoteDestChannelStream"));
        assertEquals("[onPlayStarted]", took());
        // A dropped remote user ends the play: onPlayStopped comes first, then a StreamStopped
        // error whose text adds "for no data".
        notifier().onRemoteUserOffLineNotify("u2", AliRtcUserOfflineReason.AliRtcUserOfflineDropped);
        idle();
        assertEquals("[onPlayStopped, onError[AlivcLivePlayErrorStreamStopped, User u2 has offline for no data]]", took());
        assertEquals(0, view.getChildCount());

        // After such a stop the same player starts again, and a quit gives the shorter error text.
        assertEquals(0, player.startPlay(PLAY_URL));
        idle();
        notifier().onRemoteUserOffLineNotify("u2", AliRtcUserOfflineReason.AliRtcUserOfflineQuit);
        idle();
        assertEquals("[onPlayStarted, onPlayStopped, onError[AlivcLivePlayErrorStreamStopped, User u2 has offline]]", took());
    }

    @Test
    public void statisticsAndSeiReachTheListener() {
        push();
        play(new AlivcLivePlayConfig(), PLAY_URL);
        idle();
        AliRtcEngineNotify n = notifier();
        AliRtcStats stats = new AliRtcStats();
        stats.videoRcvdKbitrate = 900;
        stats.rcvdLossRate = 3;
        n.onAliRtcStats(stats);
        // Session statistics alone produce nothing until audio and video stats for the played user
        // have come in.
        assertNull(last.get("onPlayerStatistics"));
        AliRtcRemoteAudioStats audio = new AliRtcRemoteAudioStats();
        audio.userId = "u2";
        audio.rcvdBitrate = 64;
        n.onRtcRemoteAudioStats(audio);
        AliRtcRemoteVideoStats video = new AliRtcRemoteVideoStats();
        video.userId = "u2";
        video.width = 720;
        video.decodeFps = 25;
        n.onRtcRemoteVideoStats(video);
        n.onAliRtcStats(stats);
        // The info merges three sources, read without idle(): width 720 and fps 25 from the video
        // stats, audio bitrate 64 from the audio stats, video bitrate 900 and loss 3 from the
        // session stats, and user and channel from the URL.
        AlivcLivePlayerStatsInfo info = (AlivcLivePlayerStatsInfo) last.get("onPlayerStatistics")[0];
        assertEquals("u2 c1 720 25 900 64 3", info.userId + " " + info.channelId + " " + info.videoWidth + " " + info.decodeFps + " "
                + info.videoBitrate + " " + info.audioBitrate + " " + info.lossRate);

        n.onMediaExtensionMsgReceived("u2", "cue".getBytes(StandardCharsets.UTF_8));
        idle();
        // The SEI callback gets 5 as its first argument and the payload bytes unchanged as its
        // second.
        assertEquals(5, last.get("onReceiveSEIMessage")[0]);
        assertEquals("cue", new String((byte[]) last.get("onReceiveSEIMessage")[1], StandardCharsets.UTF_8));
    }

    @Test
    public void remoteNetworkQualityMapsOneToOneElseUnknown() {
        push();
        play(new AlivcLivePlayConfig(), PLAY_URL);
        idle();
        // Drains the start events so that only quality changes are compared.
        took();
        for (AliRtcNetworkQuality q : AliRtcNetworkQuality.values()) {
            listener().onNetworkQualityChanged("u2", q, q);
        }
        // A null quality must end as UNKNOWN, the last expected event.
        listener().onNetworkQualityChanged("u2", null, null);
        idle();
        assertEquals("[onNetworkQualityChanged[EXCELLENT], onNetworkQualityChanged[GOOD], onNetworkQualityChanged[POOR], "
                + "onNetworkQualityChanged[BAD], onNetworkQualityChanged[VERY_BAD], onNetworkQualityChanged[DISCONNECT], "
                + "onNetworkQualityChanged[UNKNOWN]]", took());
    }
}
