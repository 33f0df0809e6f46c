/*
 * Receives engine connection status changes, kick-out reasons and errors; SimpleEngineListener
 * gives empty versions of all three.
 */
package com.aliyun.aliinteraction.listener;

import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.aliyun.aliinteraction.base.Error;

/**
 * Engine事件监听：链接状态、被踢下线、错误
 */
public interface OnEngineListener {

    void onConnectionStatusChanged(DPSConnectionStatus status);

    void onKickout(String reason);

    void onError(Error error);
}
