/*
 * Answers a Callback with success or failure and skips null callbacks; every error form ends in
 * callError(Callback, Error), so that null check lives in one place.
 */
package com.aliyun.aliinteraction.util;

import com.alibaba.dingpaas.base.DPSError;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.error.Errors;

/**
 * Null-safe helpers for answering a callback.
 */
public class Util {

    /**
     * A Void callback gets null as its result.
     */
    public static void callSuccess(Callback<Void> callback) {
        callSuccess(callback, null);
    }

    public static <T> void callSuccess(Callback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * The Errors value must not be null: its code and message are read before the callback null
     * check runs.
     */
    public static void callError(Callback<?> callback, Errors errors) {
        callError(callback, new Error(errors.getCode(), errors.getMsg()));
    }

    /**
     * The engine's error code is kept as text, and its reason becomes the message.
     */
    public static void callError(Callback<?> callback, DPSError dpsError) {
        // The DPSError must not be null either, for the same reason; a numeric code such as 5
        // becomes the text "5".
        callError(callback, new Error(String.valueOf(dpsError.code), dpsError.reason));
    }

    public static void callError(Callback<?> callback, Error error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
