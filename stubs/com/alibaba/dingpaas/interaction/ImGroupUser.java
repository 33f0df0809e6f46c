// Stand-in for the IM client library: a group member.
package com.alibaba.dingpaas.interaction;

public class ImGroupUser {
    public String userId;
    public String userNick;
    public String userAvatar;
    public String userExtension;
    public long joinTime;
}
