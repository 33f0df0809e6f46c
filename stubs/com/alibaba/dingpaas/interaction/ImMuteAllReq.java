// Stand-in for the IM client library: request of InteractionManager.muteAll.
package com.alibaba.dingpaas.interaction;

public class ImMuteAllReq {
    public String groupId;
}
