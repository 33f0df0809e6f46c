package com.alivc.live.pusher;

/**
 * 监控级别
 */
public enum AlivcLivePushMonitorLevel {
    /** 上传日志与统计 */
    ALL,
    /** 不上传日志与统计 */
    NONE
}
