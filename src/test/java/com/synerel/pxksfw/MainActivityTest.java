/*
 * Starts MainActivity under Robolectric as Android would and checks the start-up results. These
 * are the application class, the window's full-screen system UI flags and transparent status bar,
 * the UMConfigure pre-init key and channel, and that the live-interaction channel answers init.
 */
package com.synerel.pxksfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.umeng.commonsdk.UMConfigure;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's start, as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startSetsUpWindowAnalyticsAndChannel() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

    // The decor view must hold exactly this OR of immersive, full-screen and hidden-navigation
    // flags; one flag more or less fails the equality.
    int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility());
    assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getPreInitAppKey());
    assertEquals("default", UMConfigure.getPreInitChannel());

    List<Object> replies = new ArrayList<>();
    // The call is sent as Dart would send it on the live-interaction channel, and the replies list
    // is read right after, with no looper run.
    activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeJava(
        "app.channel.live.interaction", "init", new HashMap<>(), new MethodChannel.Result() {
          @Override
          public void success(Object result) {
            replies.add("success " + result);
          }

          @Override
          public void error(String code, String message, Object details) {
            replies.add("error " + code);
          }

          @Override
          public void notImplemented() {
            replies.add("not implemented");
          }
        });
    // Exactly one answer is expected: a success whose null result prints as "success null".
    assertEquals(List.of("success null"), replies);
  }
}
