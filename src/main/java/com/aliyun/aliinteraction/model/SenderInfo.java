/*
 * Sender profile attached to a Message, plus an extension string.
 */
package com.aliyun.aliinteraction.model;

/**
 * 消息发送者信息
 */
public class SenderInfo {
    public String userId;
    public String userNick;
    public String userAvatar;
    public String userExtension;
}
