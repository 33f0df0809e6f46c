/*
 * Lets the app supply an IToken for a user id through a Callback.
 */
package com.aliyun.aliinteraction;

import com.aliyun.aliinteraction.base.Callback;

/**
 * 从外部（应用服务端）获取指定用户的鉴权token
 */
public interface TokenAccessor {

    void getToken(String userId, Callback<IToken> callback);
}
