package com.aliyun.aliinteraction.base;

import com.aliyun.aliinteraction.error.Errors;

/**
 * 错误信息：错误码和错误描述
 */
public class Error {

    /**
     * Kept as text so that both Errors codes such as "2" and numeric engine codes fit one field.
     */
    public String code;
    public String msg;

    /**
     * An error with only a message takes the business error code.
     */
    public Error(String msg) {
        this(Errors.BIZ_ERROR.getCode(), msg);
    }

    public Error(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
