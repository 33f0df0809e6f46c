// Stand-in for the IM client library: request of InteractionManager.getGroupUserByIdList.
package com.alibaba.dingpaas.interaction;

import java.util.ArrayList;

public class ImGetGroupUserByIdListReq {
    public String groupId;
    public ArrayList<String> userIdList;
}
