/*
 * Forwards the auth service's connection-status, kickout and auth-failure events to one
 * OnEngineListener and logs each at info, warning and error level. An auth failure becomes the
 * interaction layer's Error, built from the error code as text and the reason.
 */
package com.aliyun.aliinteraction;

import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSError;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.listener.OnEngineListener;
import com.aliyun.aliinteraction.logger.Logger;

/**
 * 将鉴权服务的事件转为Engine事件
 */
public class EngineListenerAdapter implements DPSAuthListener {

    private final String tag;
    private final OnEngineListener listener;

    public EngineListenerAdapter(String tag, OnEngineListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onConnectionStatusChanged(DPSConnectionStatus status) {
        Logger.i(tag, "onConnectionStatusChanged, status=" + status);
        listener.onConnectionStatusChanged(status);
    }

    @Override
    public void onKickout(String reason) {
        Logger.w(tag, "onKickout, reason=" + reason);
        listener.onKickout(reason);
    }

    @Override
    public void onAuthFailed(DPSError error) {
        Logger.e(tag, "onAuthFailed, error=" + error);
        // The numeric code becomes a string, so code 401 gives "401"; a null error throws here
        // before the listener is called.
        listener.onError(new Error(String.valueOf(error.code), error.reason));
    }
}
