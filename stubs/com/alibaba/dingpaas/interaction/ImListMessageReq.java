// Stand-in for the IM client library: request of InteractionManager.listMessage.
package com.alibaba.dingpaas.interaction;

public class ImListMessageReq {
    public String groupId;
}
