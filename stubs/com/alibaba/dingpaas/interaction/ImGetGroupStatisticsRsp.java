// Stand-in for the IM client library: answer of InteractionManager.getGroupStatistics.
package com.alibaba.dingpaas.interaction;

public class ImGetGroupStatisticsRsp {
    public int pv;
    public int uv;
    public int onlineCount;
    public int likeCount;
    public boolean isMuteAll;
}
