// Stand-in for the IM client library: answer of InteractionManager.cancelMuteUser.
package com.alibaba.dingpaas.interaction;

public class ImCancelMuteUserRsp {
}
