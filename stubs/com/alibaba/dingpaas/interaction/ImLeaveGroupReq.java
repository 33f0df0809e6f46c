// Stand-in for the IM client library: request of InteractionManager.leaveGroup.
package com.alibaba.dingpaas.interaction;

public class ImLeaveGroupReq {
    public String groupId;
}
