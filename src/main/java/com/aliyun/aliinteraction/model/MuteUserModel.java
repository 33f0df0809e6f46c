/*
 * Payload naming the muted user, with nickname, avatar and time.
 */
package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 用户被禁言
 */
public class MuteUserModel {
    public String userId;
    public String userNick;
    public String userAvatar;
    public Date time;
}
