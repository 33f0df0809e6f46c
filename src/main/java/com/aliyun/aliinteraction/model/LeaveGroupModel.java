/*
 * Payload of a user leaving a group: only the time.
 */
package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 用户离开聊天群
 */
public class LeaveGroupModel {
    public Date time;
}
