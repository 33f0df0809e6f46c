// Stand-in for the IM client library: answer of InteractionManager.listMuteUsers.
package com.alibaba.dingpaas.interaction;

import java.util.ArrayList;

public class ImListMuteUsersRsp {
    public ArrayList<ImMuteUser> muteUserModelList;
}
