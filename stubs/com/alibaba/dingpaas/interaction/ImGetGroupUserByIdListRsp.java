// Stand-in for the IM client library: answer of InteractionManager.getGroupUserByIdList.
package com.alibaba.dingpaas.interaction;

import java.util.ArrayList;

public class ImGetGroupUserByIdListRsp {
    public ArrayList<ImGroupUser> userList;
}
