/*
 * Holds a list of listeners of type T, skipping nulls and ones already in the list, and lets
 * subclasses broadcast an event by handing each listener to a Consumer on the main looper. The
 * copy-on-write list lets register and unregisterAll run from another thread while a posted
 * dispatch iterates over a snapshot.
 */
package com.aliyun.aliinteraction.observable;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.aliinteraction.func.Consumer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可被监听的对象：持有监听器，并在主线程分发事件
 */
public class Observable<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterAll() {
        listeners.clear();
    }

    /**
     * Posts the event to the main looper; it reaches the listeners registered when it runs.
     */
    protected void dispatchOnUiThread(final Consumer<T> consumer) {
        handler.post(() -> {
            for (T listener : listeners) {
                consumer.accept(listener);
            }
        });
    }
}
