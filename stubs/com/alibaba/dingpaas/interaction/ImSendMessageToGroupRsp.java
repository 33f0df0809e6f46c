// Stand-in for the IM client library: answer of InteractionManager.sendMessageToGroup.
package com.alibaba.dingpaas.interaction;

public class ImSendMessageToGroupRsp {
    public String messageId;
}
