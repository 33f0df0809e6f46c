// Stand-in for the IM client library: answer of InteractionManager.cancelMuteAll.
package com.alibaba.dingpaas.interaction;

public class ImCancelMuteAllRsp {
}
