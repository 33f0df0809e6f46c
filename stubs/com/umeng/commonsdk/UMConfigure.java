/*
 * Stand-in for the analytics SDK's configuration entry point. preInit keeps its arguments for
 * this process, where a test can read them; nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static String preInitAppKey;
    private static String preInitChannel;

    public static void preInit(Context context, String appkey, String channel) {
        preInitAppKey = appkey;
        preInitChannel = channel;
    }

    public static String getPreInitAppKey() {
        return preInitAppKey;
    }

    public static String getPreInitChannel() {
        return preInitChannel;
    }
}
