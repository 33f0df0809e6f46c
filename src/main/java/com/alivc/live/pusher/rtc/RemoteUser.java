package com.alivc.live.pusher.rtc;

/**
 * A remote user online in the channel.
 */
public class RemoteUser {
    /**
     * Both ids are null until set, and toString then prints "null".
     */
    public String userId = null;
    public String channelId = null;

    @Override
    public String toString() {
        return "RemoteUser{cid=" + channelId + ", uid=" + userId + "}";
    }
}
