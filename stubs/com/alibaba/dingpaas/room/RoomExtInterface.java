// Stand-in for the IM client library: a user's room listeners, kept by the in-process chat-room
// server, which looks a listener up when it delivers a notification.
package com.alibaba.dingpaas.room;

import com.alibaba.dingpaas.interaction.ChatRoomServer;

public class RoomExtInterface {
    private final String userId;

    RoomExtInterface(String userId) {
        this.userId = userId;
    }

    /** One listener per user per room: a new one replaces the old, null removes it. */
    public void setListener(String roomId, RoomNotificationListener listener) {
        ChatRoomServer.log("setListener " + roomId + " by " + userId);
        ChatRoomServer.setListener(userId, roomId, listener);
    }
}
