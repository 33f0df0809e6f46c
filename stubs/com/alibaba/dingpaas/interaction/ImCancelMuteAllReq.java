// Stand-in for the IM client library: request of InteractionManager.cancelMuteAll.
package com.alibaba.dingpaas.interaction;

public class ImCancelMuteAllReq {
    public String groupId;
}
