// Stand-in for the IM client library: request of InteractionManager.muteUser.
package com.alibaba.dingpaas.interaction;

public class ImMuteUserReq {
    public String groupId;
    public String userId;
}
