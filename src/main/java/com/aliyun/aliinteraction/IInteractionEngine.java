/*
 * Engine contract: set up with a config, log a user in and out, check login state, and reach the
 * chat service and per-room message listeners.
 */
package com.aliyun.aliinteraction;

import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.listener.OnMessageListener;

/**
 * 交互Engine接口
 */
public interface IInteractionEngine {

    void init(EngineConfig config);

    void login(String userId);

    void logout(Callback<Void> callback);

    boolean isLogin();

    InteractionService getInteractionService();

    void setMessageListener(String roomId, OnMessageListener listener);
}
