// Stand-in for the IM client library: answer of InteractionManager.muteUser.
package com.alibaba.dingpaas.interaction;

public class ImMuteUserRsp {
}
