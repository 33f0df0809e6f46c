// Stand-in for the IM client library: answer of InteractionManager.listMessage.
package com.alibaba.dingpaas.interaction;

import java.util.ArrayList;

public class ImListMessageRsp {
    public ArrayList<ImMessage> messageList;
}
