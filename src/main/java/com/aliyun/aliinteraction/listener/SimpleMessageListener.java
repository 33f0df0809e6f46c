/*
 * Implements all eight OnMessageListener methods with empty bodies, so a subclass that overrides
 * none of them ignores every group message.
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
 * Empty OnMessageListener, so that a caller overrides only the messages it needs.
 */
public class SimpleMessageListener implements OnMessageListener {

    /**
     * An override needs no super call, because these bodies do nothing.
     */
    @Override
    public void onJoinGroup(Message<JoinGroupModel> msg) {
    }

    @Override
    public void onLeaveGroup(Message<LeaveGroupModel> msg) {
    }

    /**
     * A custom message's data is the raw String content, not a parsed model, so any parsing is the
     * overriding code's job.
     */
    @Override
    public void onCustomMessageReceived(Message<String> msg) {
    }

    @Override
    public void onMuteUser(Message<MuteUserModel> msg) {
    }

    @Override
    public void onCancelMuteUser(Message<CancelMuteUserModel> msg) {
    }

    @Override
    public void onMuteGroup(Message<MuteGroupModel> msg) {
    }

    @Override
    public void onCancelMuteGroup(Message<CancelMuteGroupModel> msg) {
    }

    @Override
    public void onLikeReceived(Message<LikeModel> msg) {
    }
}
