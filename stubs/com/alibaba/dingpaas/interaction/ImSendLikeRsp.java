// Stand-in for the IM client library: answer of InteractionManager.sendLike.
package com.alibaba.dingpaas.interaction;

public class ImSendLikeRsp {
}
