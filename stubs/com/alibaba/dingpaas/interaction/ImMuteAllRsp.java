// Stand-in for the IM client library: answer of InteractionManager.muteAll.
package com.alibaba.dingpaas.interaction;

public class ImMuteAllRsp {
}
