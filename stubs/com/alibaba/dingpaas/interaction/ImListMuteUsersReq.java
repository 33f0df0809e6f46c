// Stand-in for the IM client library: request of InteractionManager.listMuteUsers.
package com.alibaba.dingpaas.interaction;

public class ImListMuteUsersReq {
    public String groupId;
}
