// Stand-in for the IM client library: one user's chat-room calls, with the rules of the in-process
// chat-room server (state in ChatRoomServer). Each call changes the state at once; its answer and
// notifications are posted to the main looper.
package com.alibaba.dingpaas.interaction;

import android.text.TextUtils;

import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.interaction.ChatRoomServer.Group;
import com.alibaba.dingpaas.room.RoomNotificationModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class InteractionManager {
    private static final int ERROR_PARAM = 1;
    private static final int ERROR_NOT_LOGGED_IN = 5;
    private static final int ERROR_NO_GROUP = 6;
    private static final int ERROR_NOT_MEMBER = 7;
    private static final int ERROR_MUTED = 8;

    private final String userId;

    InteractionManager(String userId) {
        this.userId = userId;
    }

    /** Makes a group with a generated id and the caller as creator. */
    public void createGroup(final ImCreateGroupReq req, InteractionCallback<ImCreateGroupRsp> cb) {
        call("createGroup", req, null, cb, () -> {
            ImCreateGroupRsp rsp = new ImCreateGroupRsp();
            rsp.groupId = newGroup(UUID.randomUUID().toString(), req.extension).id;
            return rsp;
        });
    }

    public void getGroup(final ImGetGroupReq req, InteractionCallback<ImGetGroupRsp> cb) {
        call("getGroup", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            ImGetGroupRsp rsp = new ImGetGroupRsp();
            rsp.groupId = group.id;
            rsp.createTime = group.createTime;
            rsp.creatorId = group.creatorId;
            rsp.extension = group.extension;
            rsp.isMuteAll = group.muteAll;
            rsp.status = 1;
            return rsp;
        });
    }

    public void getGroupStatistics(final ImGetGroupStatisticsReq req, InteractionCallback<ImGetGroupStatisticsRsp> cb) {
        call("getGroupStatistics", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            ImGetGroupStatisticsRsp rsp = new ImGetGroupStatisticsRsp();
            rsp.pv = group.pv;
            rsp.uv = group.visitors.size();
            rsp.onlineCount = group.members.size();
            rsp.likeCount = group.likeCount;
            rsp.isMuteAll = group.muteAll;
            return rsp;
        });
    }

    /** The members in join order. */
    public void listGroupUser(final ImListGroupUserReq req, InteractionCallback<ImListGroupUserRsp> cb) {
        call("listGroupUser", req, req == null ? null : req.groupId, cb, () -> {
            ImListGroupUserRsp rsp = new ImListGroupUserRsp();
            rsp.userList = new ArrayList<>();
            for (ImGroupUser user : group(req.groupId).members.values()) {
                rsp.userList.add(copy(user));
            }
            return rsp;
        });
    }

    /** The members among the listed ids, in the list's order; other ids are skipped. */
    public void getGroupUserByIdList(final ImGetGroupUserByIdListReq req, InteractionCallback<ImGetGroupUserByIdListRsp> cb) {
        call("getGroupUserByIdList", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            if (req.userIdList == null) {
                throw new Failure(ERROR_PARAM, "userIdList is null");
            }
            ImGetGroupUserByIdListRsp rsp = new ImGetGroupUserByIdListRsp();
            rsp.userList = new ArrayList<>();
            for (String id : new LinkedHashSet<>(req.userIdList)) {
                ImGroupUser user = group.members.get(id);
                if (user != null) {
                    rsp.userList.add(copy(user));
                }
            }
            return rsp;
        });
    }

    /**
     * Adds (or updates) the caller as a member, making an unknown group with the caller as creator.
     * Counts pv and uv; broadcastType 0 sends no join notification, any other value sends it to every
     * member, with statistics when broadCastStatistics is set.
     */
    public void joinGroup(final ImJoinGroupReq req, InteractionCallback<ImJoinGroupRsp> cb) {
        call("joinGroup", req, req == null ? null : req.groupId, cb, () -> {
            if (TextUtils.isEmpty(req.groupId)) {
                throw new Failure(ERROR_PARAM, "groupId is empty");
            }
            Group group = ChatRoomServer.GROUPS.get(req.groupId);
            if (group == null) {
                group = newGroup(req.groupId, null);
            }
            ImGroupUser member = group.members.get(userId);
            if (member == null) {
                member = new ImGroupUser();
                member.userId = userId;
                member.joinTime = System.currentTimeMillis();
                group.members.put(userId, member);
            }
            member.userNick = req.userNick;
            member.userAvatar = req.userAvatar;
            member.userExtension = req.userExtension;
            group.pv++;
            group.visitors.add(userId);
            if (req.broadCastType != 0) {
                JSONObject data = !req.broadCastStatistics ? new JSONObject()
                        : ChatRoomServer.json("statistics", ChatRoomServer.json("pv", group.pv,
                        "uv", group.visitors.size(), "onlineCount", group.members.size(),
                        "likeCount", group.likeCount, "isMuteAll", group.muteAll));
                ChatRoomServer.broadcast(group, RoomNotificationModel.TYPE_JOIN, member, data, group.members.keySet());
            }
            return new ImJoinGroupRsp();
        });
    }

    /** Removes the caller; the remaining members and the caller get the leave notification. */
    public void leaveGroup(final ImLeaveGroupReq req, InteractionCallback<ImLeaveGroupRsp> cb) {
        call("leaveGroup", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            ImGroupUser member = member(group, userId);
            ArrayList<String> receivers = new ArrayList<>(group.members.keySet());
            group.members.remove(userId);
            ChatRoomServer.broadcast(group, RoomNotificationModel.TYPE_LEAVE, member, new JSONObject(), receivers);
            return new ImLeaveGroupRsp();
        });
    }

    public void muteAll(final ImMuteAllReq req, InteractionCallback<ImMuteAllRsp> cb) {
        call("muteAll", req, req == null ? null : req.groupId, cb, () -> {
            setMuteAll(group(req.groupId), true);
            return new ImMuteAllRsp();
        });
    }

    public void cancelMuteAll(final ImCancelMuteAllReq req, InteractionCallback<ImCancelMuteAllRsp> cb) {
        call("cancelMuteAll", req, req == null ? null : req.groupId, cb, () -> {
            setMuteAll(group(req.groupId), false);
            return new ImCancelMuteAllRsp();
        });
    }

    public void muteUser(final ImMuteUserReq req, InteractionCallback<ImMuteUserRsp> cb) {
        call("muteUser", req, req == null ? null : req.groupId, cb, () -> {
            setMuted(group(req.groupId), req.userId, true);
            return new ImMuteUserRsp();
        });
    }

    public void cancelMuteUser(final ImCancelMuteUserReq req, InteractionCallback<ImCancelMuteUserRsp> cb) {
        call("cancelMuteUser", req, req == null ? null : req.groupId, cb, () -> {
            setMuted(group(req.groupId), req.userId, false);
            return new ImCancelMuteUserRsp();
        });
    }

    public void listMuteUsers(final ImListMuteUsersReq req, InteractionCallback<ImListMuteUsersRsp> cb) {
        call("listMuteUsers", req, req == null ? null : req.groupId, cb, () -> {
            ImListMuteUsersRsp rsp = new ImListMuteUsersRsp();
            rsp.muteUserModelList = new ArrayList<>();
            for (ImMuteUser muted : group(req.groupId).mutedUsers.values()) {
                ImMuteUser user = new ImMuteUser();
                user.userId = muted.userId;
                user.userNick = muted.userNick;
                user.muteTime = muted.muteTime;
                rsp.muteUserModelList.add(user);
            }
            return rsp;
        });
    }

    /** A custom message to every member. */
    public void sendMessageToGroup(final ImSendMessageToGroupReq req, InteractionCallback<ImSendMessageToGroupRsp> cb) {
        call("sendMessageToGroup", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            ImSendMessageToGroupRsp rsp = new ImSendMessageToGroupRsp();
            rsp.messageId = send(group, req.type, req.data, req.skipMuteCheck, group.members.keySet());
            return rsp;
        });
    }

    /** A custom message to the listed receivers who are members. */
    public void sendMessageToGroupUsers(final ImSendMessageToGroupUsersReq req, InteractionCallback<ImSendMessageToGroupUsersRsp> cb) {
        call("sendMessageToGroupUsers", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            if (req.receiverIdList == null) {
                throw new Failure(ERROR_PARAM, "receiverIdList is null");
            }
            Set<String> receivers = new LinkedHashSet<>(req.receiverIdList);
            receivers.retainAll(group.members.keySet());
            ImSendMessageToGroupUsersRsp rsp = new ImSendMessageToGroupUsersRsp();
            rsp.messageId = send(group, req.type, req.data, req.skipMuteCheck, receivers);
            return rsp;
        });
    }

    /** The group's messages, oldest first. */
    public void listMessage(final ImListMessageReq req, InteractionCallback<ImListMessageRsp> cb) {
        call("listMessage", req, req == null ? null : req.groupId, cb, () -> {
            ImListMessageRsp rsp = new ImListMessageRsp();
            rsp.messageList = new ArrayList<>();
            for (ImMessage kept : group(req.groupId).messages) {
                ImMessage message = new ImMessage();
                message.messageId = kept.messageId;
                message.groupId = kept.groupId;
                message.type = kept.type;
                message.data = kept.data;
                message.senderId = kept.senderId;
                message.sendTime = kept.sendTime;
                rsp.messageList.add(message);
            }
            return rsp;
        });
    }

    /** Adds count (at least 1) to the group's likes and broadcasts the total. */
    public void sendLike(final ImSendLikeReq req, InteractionCallback<ImSendLikeRsp> cb) {
        call("sendLike", req, req == null ? null : req.groupId, cb, () -> {
            Group group = group(req.groupId);
            ImGroupUser member = member(group, userId);
            if (req.count < 1) {
                throw new Failure(ERROR_PARAM, "like count must be at least 1");
            }
            group.likeCount += req.count;
            ChatRoomServer.broadcast(group, RoomNotificationModel.TYPE_LIKE, member,
                    ChatRoomServer.json("likeCount", group.likeCount), group.members.keySet());
            return new ImSendLikeRsp();
        });
    }

    /** Logs the call, checks the request and the session, runs it and posts its answer. */
    private <T> void call(String name, Object req, String groupId, final InteractionCallback<T> cb, Action<T> action) {
        ChatRoomServer.log(name + (groupId == null ? "" : " " + groupId) + " by " + userId);
        T rsp = null;
        DPSError error = null;
        synchronized (ChatRoomServer.class) {
            try {
                if (req == null) {
                    throw new Failure(ERROR_PARAM, "request is null");
                }
                if (!ChatRoomServer.hasSession(userId)) {
                    throw new Failure(ERROR_NOT_LOGGED_IN, "user " + userId + " is not logged in");
                }
                rsp = action.run();
            } catch (Failure failure) {
                error = failure.error;
            }
        }
        final T answer = rsp;
        final DPSError failure = error;
        ChatRoomServer.post(() -> {
            if (cb == null) {
                return;
            }
            if (failure != null) {
                cb.onFailure(failure);
            } else {
                cb.onSuccess(answer);
            }
        });
    }

    private Group newGroup(String groupId, String extension) {
        Group group = new Group(groupId, userId, extension);
        ChatRoomServer.GROUPS.put(groupId, group);
        return group;
    }

    private static Group group(String groupId) throws Failure {
        Group group = ChatRoomServer.GROUPS.get(groupId);
        if (group == null) {
            throw new Failure(ERROR_NO_GROUP, "group " + groupId + " does not exist");
        }
        return group;
    }

    private static ImGroupUser member(Group group, String id) throws Failure {
        ImGroupUser member = group.members.get(id);
        if (member == null) {
            throw new Failure(ERROR_NOT_MEMBER, "user " + id + " is not a member of group " + group.id);
        }
        return member;
    }

    private void setMuteAll(Group group, boolean muteAll) throws Failure {
        ImGroupUser actor = member(group, userId);
        group.muteAll = muteAll;
        ChatRoomServer.broadcast(group, muteAll ? RoomNotificationModel.TYPE_MUTE_ALL
                : RoomNotificationModel.TYPE_CANCEL_MUTE_ALL, actor, new JSONObject(), group.members.keySet());
    }

    private void setMuted(Group group, String targetId, boolean muted) throws Failure {
        ImGroupUser actor = member(group, userId);
        ImGroupUser target = member(group, targetId);
        if (muted) {
            ImMuteUser user = new ImMuteUser();
            user.userId = target.userId;
            user.userNick = target.userNick;
            user.muteTime = System.currentTimeMillis();
            group.mutedUsers.put(targetId, user);
        } else {
            group.mutedUsers.remove(targetId);
        }
        ChatRoomServer.broadcast(group, muted ? RoomNotificationModel.TYPE_MUTE_USER
                        : RoomNotificationModel.TYPE_CANCEL_MUTE_USER, actor,
                ChatRoomServer.json("userId", target.userId, "userNick", target.userNick,
                        "userAvatar", target.userAvatar), group.members.keySet());
    }

    /** Checks the sender, keeps the message and notifies the receivers; returns the message id. */
    private String send(Group group, int type, String data, boolean skipMuteCheck, Set<String> receivers) throws Failure {
        ImGroupUser sender = member(group, userId);
        if (!skipMuteCheck && (group.muteAll || group.mutedUsers.containsKey(userId))) {
            throw new Failure(ERROR_MUTED, group.muteAll ? "group " + group.id + " is muted"
                    : "user " + userId + " is muted in group " + group.id);
        }
        ImMessage message = new ImMessage();
        message.messageId = UUID.randomUUID().toString();
        message.groupId = group.id;
        message.type = type;
        message.data = data;
        message.senderId = userId;
        message.sendTime = System.currentTimeMillis();
        group.messages.add(message);
        ChatRoomServer.broadcast(group, RoomNotificationModel.TYPE_CUSTOM, sender,
                ChatRoomServer.json("messageId", message.messageId, "type", type, "data", data), receivers);
        return message.messageId;
    }

    private static ImGroupUser copy(ImGroupUser member) {
        ImGroupUser user = new ImGroupUser();
        user.userId = member.userId;
        user.userNick = member.userNick;
        user.userAvatar = member.userAvatar;
        user.userExtension = member.userExtension;
        user.joinTime = member.joinTime;
        return user;
    }

    private interface Action<T> {
        T run() throws Failure;
    }

    private static final class Failure extends Exception {
        final DPSError error;

        Failure(int code, String reason) {
            super(reason, null, false, false);
            error = new DPSError(code, reason);
        }
    }
}
