package com.aliyun.aliinteraction.listener;

import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.aliyun.aliinteraction.base.Error;

/**
 * Empty OnEngineListener, so that a caller overrides only the events it needs.
 */
public class SimpleEngineListener implements OnEngineListener {

    /**
     * All three methods do nothing, so any event not overridden is dropped silently.
     */
    @Override
    public void onConnectionStatusChanged(DPSConnectionStatus status) {
    }

    @Override
    public void onKickout(String reason) {
    }

    @Override
    public void onError(Error error) {
    }
}
