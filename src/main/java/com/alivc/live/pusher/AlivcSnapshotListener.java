/*
 * Callback that hands over a snapshot's image as a Bitmap.
 */
package com.alivc.live.pusher;

import android.graphics.Bitmap;

/**
 * 截图回调
 */
public interface AlivcSnapshotListener {
    void onSnapshot(Bitmap bitmap);
}
