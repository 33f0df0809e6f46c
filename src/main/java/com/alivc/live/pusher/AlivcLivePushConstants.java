package com.alivc.live.pusher;

/**
 * 推流常量
 */
public class AlivcLivePushConstants {

    /**
     * 上报事件类型: what a push report tells about.
     */
    public enum EventType {
        /** 推流中发生的事件 */
        event,
        /** 调用者的操作 */
        action,
        /** 错误 */
        error
    }
}
