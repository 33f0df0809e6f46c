/*
 * Fixed error codes with default messages; Util.callError turns one into an Error, and Error's
 * message-only constructor takes BIZ_ERROR's code.
 */
package com.aliyun.aliinteraction.error;

/**
 * 错误码定义
 */
public enum Errors {

    PARAM_ERROR("1", "参数错误"),
    BIZ_ERROR("2", "业务错误"),
    SDK_ERROR("3", "SDK错误");

    private final String code;
    private final String msg;

    Errors(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
