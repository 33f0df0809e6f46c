// Stand-in for the IM client library: request of InteractionManager.joinGroup.
package com.alibaba.dingpaas.interaction;

public class ImJoinGroupReq {
    public String groupId;
    public String userNick;
    public String userAvatar;
    public String userExtension;
    public int broadCastType;
    public boolean broadCastStatistics;
}
