/*
 * Payload of a lifted group-wide mute: only its time.
 */
package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 聊天群取消全员禁言
 */
public class CancelMuteGroupModel {
    public Date time;
}
