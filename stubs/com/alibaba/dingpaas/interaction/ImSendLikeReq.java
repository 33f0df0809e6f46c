// Stand-in for the IM client library: request of InteractionManager.sendLike.
package com.alibaba.dingpaas.interaction;

public class ImSendLikeReq {
    public String groupId;
    public int count;
}
