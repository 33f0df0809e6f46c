/*
 * Turns each room notification into a typed Message and calls the matching OnMessageListener
 * method. The notification's data is a JSON object whose timestamp, messageId, senderId and
 * senderInfo every handled type requires, and each type adds its own required and optional fields.
 * A missing required field or bad JSON ends the notification with an error log and no listener
 * call; an unknown type is only logged. The listener runs on whichever thread calls
 * onRoomNotification.
 */
package com.aliyun.aliinteraction;

import com.alibaba.dingpaas.room.RoomNotificationListener;
import com.alibaba.dingpaas.room.RoomNotificationModel;
import com.aliyun.aliinteraction.listener.OnMessageListener;
import com.aliyun.aliinteraction.logger.Logger;
import com.aliyun.aliinteraction.model.CancelMuteGroupModel;
import com.aliyun.aliinteraction.model.CancelMuteUserModel;
import com.aliyun.aliinteraction.model.JoinGroupModel;
import com.aliyun.aliinteraction.model.LeaveGroupModel;
import com.aliyun.aliinteraction.model.LikeModel;
import com.aliyun.aliinteraction.model.Message;
import com.aliyun.aliinteraction.model.MuteGroupModel;
import com.aliyun.aliinteraction.model.MuteUserModel;
import com.aliyun.aliinteraction.model.SenderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 将房间通知转为聊天群消息，分发给OnMessageListener
 */
public class RoomNotificationListenerAdapter implements RoomNotificationListener {

    private static final String TAG = "RoomNotificationAdapter";

    private final OnMessageListener listener;

    public RoomNotificationListenerAdapter(OnMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRoomNotification(RoomNotificationModel model) {
        // Every JSONException thrown below, including those from toMessage, lands in the one
        // catch, and each listener call comes after all of its fields are read, so no listener
        // sees a half-parsed notification.
        try {
            JSONObject data = new JSONObject(model.data);
            // The timestamp is read before the type is checked, so even an unknown type with a
            // missing or non-numeric timestamp ends in the bad-data log; the value is taken as
            // milliseconds since the epoch, as java.util.Date expects.
            Date time = new Date(data.getLong("timestamp"));
            switch (model.type) {
                case RoomNotificationModel.TYPE_JOIN: {
                    JoinGroupModel join = new JoinGroupModel();
                    join.time = time;
                    // Statistics are optional as a whole, leaving join.statistics null, but once
                    // the object is there all five fields are required, and a missing one drops
                    // the whole join.
                    JSONObject stats = data.optJSONObject("statistics");
                    if (stats != null) {
                        join.statistics = new JoinGroupModel.Statistics();
                        join.statistics.pv = stats.getInt("pv");
                        join.statistics.uv = stats.getInt("uv");
                        join.statistics.onlineCount = stats.getInt("onlineCount");
                        join.statistics.likeCount = stats.getInt("likeCount");
                        join.statistics.isMuteAll = stats.getBoolean("isMuteAll");
                    }
                    listener.onJoinGroup(toMessage(model, data, join));
                    break;
                }
                case RoomNotificationModel.TYPE_LEAVE: {
                    LeaveGroupModel leave = new LeaveGroupModel();
                    leave.time = time;
                    listener.onLeaveGroup(toMessage(model, data, leave));
                    break;
                }
                case RoomNotificationModel.TYPE_CUSTOM: {
                    // The payload under "data" is optional and becomes null when it is absent.
                    Message<String> message = toMessage(model, data, data.optString("data", null));
                    // A custom message carries the sender's own message type.
                    message.type = data.getInt("type");
                    listener.onCustomMessageReceived(message);
                    break;
                }
                case RoomNotificationModel.TYPE_MUTE_USER: {
                    MuteUserModel mute = new MuteUserModel();
                    // userId is required for mute and cancel-mute; nick and avatar may be absent
                    // and then stay null.
                    mute.userId = data.getString("userId");
                    mute.userNick = data.optString("userNick", null);
                    mute.userAvatar = data.optString("userAvatar", null);
                    mute.time = time;
                    listener.onMuteUser(toMessage(model, data, mute));
                    break;
                }
                case RoomNotificationModel.TYPE_CANCEL_MUTE_USER: {
                    CancelMuteUserModel cancel = new CancelMuteUserModel();
                    cancel.userId = data.getString("userId");
                    cancel.userNick = data.optString("userNick", null);
                    cancel.userAvatar = data.optString("userAvatar", null);
                    cancel.time = time;
                    listener.onCancelMuteUser(toMessage(model, data, cancel));
                    break;
                }
                case RoomNotificationModel.TYPE_MUTE_ALL: {
                    MuteGroupModel mute = new MuteGroupModel();
                    mute.time = time;
                    listener.onMuteGroup(toMessage(model, data, mute));
                    break;
                }
                case RoomNotificationModel.TYPE_CANCEL_MUTE_ALL: {
                    CancelMuteGroupModel cancel = new CancelMuteGroupModel();
                    cancel.time = time;
                    listener.onCancelMuteGroup(toMessage(model, data, cancel));
                    break;
                }
                case RoomNotificationModel.TYPE_LIKE: {
                    LikeModel like = new LikeModel();
                    // A like needs its own groupId and likeCount, even though toMessage also reads
                    // groupId with a fallback to the room id.
                    like.groupId = data.getString("groupId");
                    like.likeCount = data.getInt("likeCount");
                    like.time = time;
                    listener.onLikeReceived(toMessage(model, data, like));
                    break;
                }
                // Unknown types get no listener call.
                default:
                    Logger.w(TAG, "unknown notification type: " + model.type);
                    break;
            }
        } catch (JSONException e) {
            Logger.e(TAG, "bad notification data: " + model.data, e);
        }
    }

    /**
     * The fields every message has; a system message keeps the notification's type.
     */
    private static <T> Message<T> toMessage(RoomNotificationModel model, JSONObject data, T content)
            throws JSONException {
        // messageId, senderId and the senderInfo object are required; groupId falls back to the
        // room id, so a leave without groupId in room "r1" gets groupId "r1".
        Message<T> message = new Message<>();
        message.messageId = data.getString("messageId");
        message.groupId = data.optString("groupId", model.roomId);
        // The notification's own type goes here first; the custom branch replaces it afterwards.
        message.type = model.type;
        message.senderId = data.getString("senderId");
        JSONObject sender = data.getJSONObject("senderInfo");
        message.senderInfo = new SenderInfo();
        // Each sender field is optional and becomes null when absent, but the senderInfo object
        // itself must be present.
        message.senderInfo.userId = sender.optString("userId", null);
        message.senderInfo.userNick = sender.optString("userNick", null);
        message.senderInfo.userAvatar = sender.optString("userAvatar", null);
        message.senderInfo.userExtension = sender.optString("userExtension", null);
        // content may be null, as for a custom message without a payload.
        message.data = content;
        return message;
    }
}
