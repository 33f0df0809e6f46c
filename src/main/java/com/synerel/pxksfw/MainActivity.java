/*
 * Hosts the Flutter UI in an immersive full-screen window, pre-initializes the analytics SDK, and
 * attaches the live-interaction bridge when the Flutter engine is configured.
 */
package com.synerel.pxksfw;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {

  /**
   * One bridge per activity; it is wired to the engine in configureFlutterEngine.
   */
  LiveInteraction liveInteraction = new LiveInteraction();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // immersive full screen with a transparent status bar
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LOW_PROFILE);
    // With the layout-fullscreen flags above, content draws beneath this transparent status bar.
    getWindow().setStatusBarColor(Color.TRANSPARENT);

    UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "default");

  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    // Registers the interaction channels after the default engine setup so Dart can reach them.
    liveInteraction.regToFlutter(flutterEngine);
  }
}
