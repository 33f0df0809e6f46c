// Stand-in for the IM client library: answer of InteractionManager.leaveGroup.
package com.alibaba.dingpaas.interaction;

public class ImLeaveGroupRsp {
}
