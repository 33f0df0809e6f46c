// Stand-in for the IM client library: request of InteractionManager.listGroupUser.
package com.alibaba.dingpaas.interaction;

public class ImListGroupUserReq {
    public String groupId;
}
