// Stand-in for the IM client library: request of InteractionManager.cancelMuteUser.
package com.alibaba.dingpaas.interaction;

public class ImCancelMuteUserReq {
    public String groupId;
    public String userId;
}
