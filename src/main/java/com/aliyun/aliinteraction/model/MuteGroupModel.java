/*
 * Payload of a group-wide mute taking effect: only its time.
 */
package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 聊天群全员禁言
 */
public class MuteGroupModel {
    public Date time;
}
