// Stand-in for the IM client library: answer of InteractionManager.getGroup.
package com.alibaba.dingpaas.interaction;

public class ImGetGroupRsp {
    public String groupId;
    public long createTime;
    public String creatorId;
    public String extension;
    public boolean isMuteAll;
    public int status;
}
