/*
 * Broadcast kinds for joining a group; each carries the integer that getValue returns.
 */
package com.aliyun.aliinteraction.enums;

/**
 * 加入聊天群时的消息广播类型
 */
public enum BroadcastType {

    /**
     * 广播给群内所有人
     */
    ALL(1);

    private final int value;

    BroadcastType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
