/*
 * Callback interface that receives a recording duration on each update and on reset.
 */
package com.alivc.live.pusher;

public interface TimeListener {
    public  void onUpdate(long record_duration);
    public  void onReset(long record_duration);
}
