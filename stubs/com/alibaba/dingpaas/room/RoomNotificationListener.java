// Stand-in for the IM client library: receiver of a user's notifications in one room.
package com.alibaba.dingpaas.room;

public interface RoomNotificationListener {
    void onRoomNotification(RoomNotificationModel model);
}
