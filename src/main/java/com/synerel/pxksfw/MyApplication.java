/*
 * Application class that only runs the standard Flutter application startup.
 */
package com.synerel.pxksfw;

import io.flutter.app.FlutterApplication;

public class MyApplication extends FlutterApplication {
  @Override
  public void onCreate() {
    super.onCreate();
  }
}
