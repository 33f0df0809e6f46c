// Stand-in for the IM client library: request of InteractionManager.sendMessageToGroup.
package com.alibaba.dingpaas.interaction;

public class ImSendMessageToGroupReq {
    public String groupId;
    public int type;
    public String data;
    public boolean skipAudit;
    public boolean skipMuteCheck;
}
