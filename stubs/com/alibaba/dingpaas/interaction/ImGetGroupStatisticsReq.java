// Stand-in for the IM client library: request of InteractionManager.getGroupStatistics.
package com.alibaba.dingpaas.interaction;

public class ImGetGroupStatisticsReq {
    public String groupId;
}
