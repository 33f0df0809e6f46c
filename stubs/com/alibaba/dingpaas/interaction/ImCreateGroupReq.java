// Stand-in for the IM client library: request of InteractionManager.createGroup.
package com.alibaba.dingpaas.interaction;

public class ImCreateGroupReq {
    public String extension;
}
