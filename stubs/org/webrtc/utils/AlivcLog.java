// Stand-in for the RTC engine SDK's logger (org.webrtc.utils.AlivcLog): writes to android.util.Log.
package org.webrtc.utils;

import android.util.Log;

public class AlivcLog {

    /** Error. */
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Information. */
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Warning. */
    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }
}
