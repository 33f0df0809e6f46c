/*
 * Pushes into an RTC room, sets a two-stream mix and takes a snapshot, then plays a second user's
 * stream into a view, printing each return value and callback. Callback interfaces come from
 * printer, a dynamic proxy that logs every method call, so no listener class is written per
 * interface. Each asynchronous step is followed by idle() so its callbacks print first. The player
 * is stopped and destroyed before the pusher leaves the room and is released.
 */
import android.content.Context;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.player.rtc.AlivcRTCLivePlayerImpl;
import com.alivc.live.pusher.AlivcLiveMixStream;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLiveTranscodingConfig;
import com.alivc.live.pusher.rtc.PusherCallback;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.pusher.report.StartPushSuccessReport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * RTC push and play on the engine stand-in, printing each callback:
 * {@code mvn -q test -Dtest=RtcExample}. Callbacks come on the main looper, which idle() runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcExample {
    static final String PUSH_URL = "artc://live.example.com/push/room1?sdkAppId=app1&userId=anchor&timestamp=1900000000&token=token1";
    static final String PLAY_URL = "artc://live.example.com/play/room1?sdkAppId=app1&userId=guest&timestamp=1900000000&token=token2";

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        RtcEngineProxy pusher = RtcEngineProxy.getInstance();
        // A default config means 540P at 20 fps, from AlivcLivePushConfig's field defaults.
        pusher.setupEngineWithConfig(context, new AlivcLivePushConfig());
        pusher.setPusherCallback(printer(PusherCallback.class));
        pusher.publishToRTCRoom(PUSH_URL);
        idle();

        // the guest's picture in the lower right quarter of the anchor's
        AlivcLiveMixStream guest = new AlivcLiveMixStream();
        guest.setUserId("guest");
        // x + width = 270 + 270 = 540 and y + height = 480 + 480 = 960, so the guest's box ends at
        // the right and bottom edges of a 540 by 960 picture.
        guest.setX(270);
        guest.setY(480);
        guest.setWidth(270);
        guest.setHeight(480);
        // zOrder 1 places the guest above entries left at the default 0, since a higher layer is
        // in front.
        guest.setZOrder(1);
        AlivcLiveTranscodingConfig mix = new AlivcLiveTranscodingConfig();
        // List.of is copied into an ArrayList because setMixStreams takes an ArrayList.
        mix.setMixStreams(new ArrayList<>(List.of(guest)));
        System.out.println("setLiveMixTranscodingConfig -> " + pusher.setLiveMixTranscodingConfig(mix));
        pusher.takeSnapshot(bitmap -> System.out.println("onSnapshot " + bitmap.getWidth() + "x" + bitmap.getHeight()));
        idle();

        AlivcLivePlayer player = new AlivcRTCLivePlayerImpl(context, AlivcLiveMode.AlivcLiveInteractiveMode);
        player.setupWithConfig(new AlivcLivePlayConfig());
        FrameLayout view = new FrameLayout(context);
        player.setPlayView(view);
        player.setPlayInfoListener(printer(AlivcLivePlayInfoListener.class));
        System.out.println("startPlay -> " + player.startPlay(PLAY_URL));
        idle();
        // Shows whether playing added a video view to the container given to setPlayView.
        System.out.println("play view children: " + view.getChildCount());
        player.stopPlay();
        idle();
        player.destroy();

        pusher.leaveRTCRoom();
        idle();
        pusher.release();

        // Only url is set, so the printed map shows how toMap lays out an info holding just the
        // URL.
        StartPushSuccessReport.PushSuccessInfo pushed = new StartPushSuccessReport.PushSuccessInfo();
        pushed.url = PUSH_URL;
        System.out.println("report " + StartPushSuccessReport.eventType + " " + StartPushSuccessReport.eventName + " "
                + StartPushSuccessReport.toMap(pushed));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A callback of the given interface that prints each call it gets. */
    private static <T> T printer(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            // Methods declared by Object, such as toString, return the interface's simple name
            // instead of being logged.
            if (method.getDeclaringClass() == Object.class) return type.getSimpleName();
            System.out.println(method.getName() + (null == args ? "" : " " + Arrays.toString(args)));
            // Returning null suits the void callback methods; a method returning a primitive would
            // fail when null is unboxed.
            return null;
        }));
    }
}
