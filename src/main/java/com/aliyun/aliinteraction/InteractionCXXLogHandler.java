/*
 * Routes log lines from the engine's native layer into Logger under one fixed tag, picking the
 * Logger method by level.
 */
package com.aliyun.aliinteraction;

import com.alibaba.dingpaas.mps.MPSLogHandler;
import com.alibaba.dingpaas.mps.MPSLogLevel;
import com.aliyun.aliinteraction.logger.Logger;

/**
 * 处理引擎native层回调的日志，按级别输出到Logger
 */
public class InteractionCXXLogHandler implements MPSLogHandler {

    private final String tag;

    public InteractionCXXLogHandler(String tag) {
        this.tag = tag;
    }

    @Override
    public void onLog(MPSLogLevel level, String message) {
        switch (level) {
            case MPS_LOG_LEVEL_ERROR:
                Logger.e(tag, message);
                break;
            case MPS_LOG_LEVEL_WARNING:
                Logger.w(tag, message);
                break;
            case MPS_LOG_LEVEL_INFO:
                Logger.i(tag, message);
                break;
            // Any level other than error, warning and info goes to debug output; a null level
            // makes the switch throw NullPointerException.
            default:
                Logger.d(tag, message);
                break;
        }
    }
}
