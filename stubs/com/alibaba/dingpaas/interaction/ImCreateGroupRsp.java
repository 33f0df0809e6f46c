// Stand-in for the IM client library: answer of InteractionManager.createGroup.
package com.alibaba.dingpaas.interaction;

public class ImCreateGroupRsp {
    public String groupId;
}
