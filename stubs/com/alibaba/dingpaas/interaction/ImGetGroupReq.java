// Stand-in for the IM client library: request of InteractionManager.getGroup.
package com.alibaba.dingpaas.interaction;

public class ImGetGroupReq {
    public String groupId;
}
