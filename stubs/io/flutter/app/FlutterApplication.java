/*
 * Stand-in for the Flutter host: the application class that a Flutter app extends.
 */
package io.flutter.app;

import android.app.Application;

/**
 * Empty here, unlike Flutter's, which starts the Flutter loader in onCreate.
 */
public class FlutterApplication extends Application {
}
