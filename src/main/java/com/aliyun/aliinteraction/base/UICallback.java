/*
 * Wraps a Callback so each result is re-posted to the main looper through one shared Handler; a
 * null wrapped callback makes both methods do nothing.
 */
package com.aliyun.aliinteraction.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Wraps a callback so that it is answered on the main thread.
 */
public class UICallback<T> implements Callback<T> {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Callback<T> callback;

    public UICallback(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final T t) {
        if (callback != null) {
            // Posting defers the answer until after the caller returns, even on the main thread.
            HANDLER.post(() -> callback.onSuccess(t));
        }
    }

    @Override
    public void onError(final Error error) {
        if (callback != null) {
            HANDLER.post(() -> callback.onError(error));
        }
    }
}
