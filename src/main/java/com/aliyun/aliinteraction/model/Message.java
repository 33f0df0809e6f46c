/*
 * Group message envelope; data holds the kind-specific payload, typed by T.
 */
package com.aliyun.aliinteraction.model;

/**
 * 聊天群消息
 *
 * @param <T> 消息内容的类型
 */
public class Message<T> {
    public String messageId;
    public String groupId;
    public int type;
    public String senderId;
    public SenderInfo senderInfo;
    public T data;
}
