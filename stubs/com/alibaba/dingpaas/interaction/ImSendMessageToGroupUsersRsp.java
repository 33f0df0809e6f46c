// Stand-in for the IM client library: answer of InteractionManager.sendMessageToGroupUsers.
package com.alibaba.dingpaas.interaction;

public class ImSendMessageToGroupUsersRsp {
    public String messageId;
}
