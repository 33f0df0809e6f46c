// Stand-in for the IM client library: a message kept in a group's history.
package com.alibaba.dingpaas.interaction;

public class ImMessage {
    public String messageId;
    public String groupId;
    public int type;
    public String data;
    public String senderId;
    public long sendTime;
}
