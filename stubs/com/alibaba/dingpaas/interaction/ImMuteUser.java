// Stand-in for the IM client library: a muted group member.
package com.alibaba.dingpaas.interaction;

public class ImMuteUser {
    public String userId;
    public String userNick;
    public long muteTime;
}
