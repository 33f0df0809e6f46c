package com.aliyun.aliinteraction;

import com.aliyun.aliinteraction.logger.Logger;

/**
 * 加载引擎的native库
 */
public class SoLoader {

    private static final String TAG = "SoLoader";
    private static final String LIB_NAME = "dingpaas";

    private static boolean loaded;

    /**
     * Loads the library once per process. A missing library is logged and the engine goes on
     * without it.
     */
    public static synchronized void loadSo() {
        if (loaded) {
            return;
        }
        // Set before loading, so a failed load is never tried again in this process.
        loaded = true;
        try {
            System.loadLibrary(LIB_NAME);
        } catch (Throwable e) {
            Logger.w(TAG, "loadSo, " + LIB_NAME + " not loaded: " + e.getMessage());
        }
    }
}
