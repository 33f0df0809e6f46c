// Stand-in for the IM client library: answer of InteractionManager.listGroupUser.
package com.alibaba.dingpaas.interaction;

import java.util.ArrayList;

public class ImListGroupUserRsp {
    public ArrayList<ImGroupUser> userList;
}
