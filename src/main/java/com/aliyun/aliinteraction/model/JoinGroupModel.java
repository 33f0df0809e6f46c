package com.aliyun.aliinteraction.model;

import java.util.Date;

/**
 * 用户加入聊天群
 */
public class JoinGroupModel {
    public Date time;
    /**
     * Null when the join did not ask for statistics.
     */
    public Statistics statistics;

    public static class Statistics {
        /**
         * Group counters; read them only after checking statistics for null.
         */
        public int pv;
        public int uv;
        public int onlineCount;
        public int likeCount;
        public boolean isMuteAll;
    }
}
