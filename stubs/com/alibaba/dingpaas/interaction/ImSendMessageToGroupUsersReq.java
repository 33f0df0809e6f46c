// Stand-in for the IM client library: request of InteractionManager.sendMessageToGroupUsers.
package com.alibaba.dingpaas.interaction;

import java.util.ArrayList;

public class ImSendMessageToGroupUsersReq {
    public String groupId;
    public int type;
    public String data;
    public boolean skipAudit;
    public boolean skipMuteCheck;
    public ArrayList<String> receiverIdList;
}
