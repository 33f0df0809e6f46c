/*
 * Sets up a Robolectric test base for push sessions. Every subclass shares the RtcEngineProxy from
 * getInstance, a fresh AlivcLivePushConfig, and a recorder that logs each callback into events and
 * last. push() configures the engine, installs a recording PusherCallback and publishes to
 * PUSH_URL. It then drains the main looper so posted callbacks are recorded before the events are
 * read and cleared. given, listener and notifier read back what the proxy handed to its engine, so
 * a test can fire engine events through the listener the proxy registered. After each test,
 * release and another drain tear the session down.
 */
package com.alivc.live;

import android.content.Context;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.rtc.PusherCallback;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A push session on the engine stand-in, with callbacks recorded in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class RtcSession {
    /**
     * The query carries sdkAppId, userId, timestamp and token, and the path ends in c1, which is
     * the segment the URL utilities take as the channel.
     */
    static final String PUSH_URL = "artc://live.example.com/push/c1?sdkAppId=app1&userId=u1&timestamp=1700000000&token=t1";

    final Context app = RuntimeEnvironment.getApplication();
    final RtcEngineProxy proxy = RtcEngineProxy.getInstance();
    final AlivcLivePushConfig config = new AlivcLivePushConfig();
    /**
     * Both collections accept writes from threads other than the test thread without extra
     * locking.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Holds only the latest arguments per method name, so a repeated call overwrites the earlier
     * one.
     */
    final Map<String, Object[]> last = new ConcurrentHashMap<>();

    /** A callback that records each call as name[args] in events, and its arguments in last. */
    <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            // Calls declared on Object are kept out of events and last.
            if (m.getDeclaringClass() == Object.class) return type.getSimpleName();
            // For example, a call m(1, "a") is recorded as "m[1, a]", and a call without arguments
            // is recorded as the bare name.
            events.add(m.getName() + (null == args ? "" : Arrays.toString(args)));
            // A call without arguments stores an empty array rather than null, so given-style
            // lookups can index or print it.
            last.put(m.getName(), null == args ? new Object[0] : args);
            // Every recorded call returns null, which fits callback methods declared void.
            return null;
        }));
    }

    /** The events so far, cleared. */
    String took() {
        // The list prints as "[a, b]", or "[]" when nothing has been recorded.
        String taken = events.toString();
        events.clear();
        return taken;
    }

    /** Pushes to PUSH_URL; returns the events, cleared. */
    String push() {
        // The steps run in this order so that the engine exists before the callback is attached,
        // and the callback is attached before publishing starts.
        proxy.setupEngineWithConfig(app, config);
        proxy.setPusherCallback(recorder(PusherCallback.class));
        proxy.publishToRTCRoom(PUSH_URL);
        // Callbacks posted to the main looper during publishing are only recorded once it is
        // drained.
        idle();
        return took();
    }

    /** What the engine stand-in was last given by the call. */
    Object[] given(String call) {
        return proxy.getRtcEngine().given(call);
    }

    String givenText(String call) {
        return Arrays.toString(given(call));
    }

    AliRtcEngineEventListener listener() {
        // The first argument of the last setRtcEngineEventListener call is the listener the proxy
        // registered.
        return (AliRtcEngineEventListener) given("setRtcEngineEventListener")[0];
    }

    AliRtcEngineNotify notifier() {
        return (AliRtcEngineNotify) given("setRtcEngineNotify")[0];
    }

    static void idle() {
        // Runs every task that is already due on the main looper.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void release() {
        // Releasing and then draining lets posted teardown work finish before the next test
        // starts.
        proxy.release();
        idle();
    }
}
