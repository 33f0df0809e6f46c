/*
 * Stand-in for the Flutter host: the engine that runs the Dart side. Here it only holds the
 * messenger through which the Java and Dart sides reach each other.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
