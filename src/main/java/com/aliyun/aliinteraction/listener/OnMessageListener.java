/*
 * Receives chat group messages with one method per kind; each gets a Message whose data field
 * holds that kind's model, and custom messages carry their content as a String.
 * SimpleMessageListener implements every method as empty, so callers override only the kinds they
 * need.
 */
package com.aliyun.aliinteraction.listener;

import com.aliyun.aliinteraction.model.CancelMuteGroupModel;
import com.aliyun.aliinteraction.model.CancelMuteUserModel;
import com.aliyun.aliinteraction.model.JoinGroupModel;
import com.aliyun.aliinteraction.model.LeaveGroupModel;
import com.aliyun.aliinteraction.model.LikeModel;
import com.aliyun.aliinteraction.model.Message;
import com.aliyun.aliinteraction.model.MuteGroupModel;
import com.aliyun.aliinteraction.model.MuteUserModel;

/**
 * 聊天群消息监听
 */
public interface OnMessageListener {

    void onJoinGroup(Message<JoinGroupModel> msg);

    void onLeaveGroup(Message<LeaveGroupModel> msg);

    void onCustomMessageReceived(Message<String> msg);

    void onMuteUser(Message<MuteUserModel> msg);

    void onCancelMuteUser(Message<CancelMuteUserModel> msg);

    void onMuteGroup(Message<MuteGroupModel> msg);

    void onCancelMuteGroup(Message<CancelMuteGroupModel> msg);

    void onLikeReceived(Message<LikeModel> msg);
}
