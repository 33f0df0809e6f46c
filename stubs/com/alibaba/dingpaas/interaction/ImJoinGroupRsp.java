// Stand-in for the IM client library: answer of InteractionManager.joinGroup.
package com.alibaba.dingpaas.interaction;

public class ImJoinGroupRsp {
}
