// Stand-in for the RTC engine SDK's thread helper (org.webrtc.ali.i): a(Runnable) posts to the main looper.
package org.webrtc.ali;

import android.os.Handler;
import android.os.Looper;

public class i {

    /**
     * Posts the task to the main looper; it runs later, never inside this call.
     */
    public static void a(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
