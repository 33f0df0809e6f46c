// Stand-in for the IM client library: a room notification; data is a JSON object as text.
package com.alibaba.dingpaas.room;

public class RoomNotificationModel {
    public static final int TYPE_JOIN = 1;
    public static final int TYPE_LEAVE = 2;
    public static final int TYPE_CUSTOM = 3;
    public static final int TYPE_MUTE_USER = 4;
    public static final int TYPE_CANCEL_MUTE_USER = 5;
    public static final int TYPE_MUTE_ALL = 6;
    public static final int TYPE_CANCEL_MUTE_ALL = 7;
    public static final int TYPE_LIKE = 8;

    public String roomId;
    public int type;
    public String data;
}
