/*
 * Payload of a like: the group's total like count and time.
 */
package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 点赞：群的点赞总数
 */
public class LikeModel {
    public String groupId;
    public int likeCount;
    public Date time;
}
