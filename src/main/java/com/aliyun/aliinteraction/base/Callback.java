package com.aliyun.aliinteraction.base;

/**
 * 异步回调
 *
 * @param <T> 成功时的结果类型
 */
public interface Callback<T> {

    void onSuccess(T t);

    /**
     * Error here is this package's class, not java.lang.Error.
     */
    void onError(Error error);
}
