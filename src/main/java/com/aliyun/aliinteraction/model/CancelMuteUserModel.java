/*
 * Payload naming the user whose mute was lifted, and when.
 */
package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 用户被取消禁言
 */
public class CancelMuteUserModel {
    public String userId;
    public String userNick;
    public String userAvatar;
    public Date time;
}
