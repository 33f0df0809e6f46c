/*
 * Implements each chat-group call by looking up the logged-in user's interaction manager and
 * passing the request on, with the caller's callback wrapped in UICallback for the result. With no
 * user logged in, the call is answered with SDK_ERROR and no manager is reached. Join and leave
 * also record or drop the group in UserGroupRelationAop on success, before the caller hears of it,
 * so that the recorded groups can be joined again later. The class keeps no state of its own; the
 * current user is read from InteractionEngine on each call.
 */
package com.aliyun.aliinteraction;

import android.text.TextUtils;

import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.interaction.ImCancelMuteAllReq;
import com.alibaba.dingpaas.interaction.ImCancelMuteAllRsp;
import com.alibaba.dingpaas.interaction.ImCancelMuteUserReq;
import com.alibaba.dingpaas.interaction.ImCancelMuteUserRsp;
import com.alibaba.dingpaas.interaction.ImCreateGroupReq;
import com.alibaba.dingpaas.interaction.ImCreateGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupReq;
import com.alibaba.dingpaas.interaction.ImGetGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsReq;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListReq;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListRsp;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImJoinGroupRsp;
import com.alibaba.dingpaas.interaction.ImLeaveGroupReq;
import com.alibaba.dingpaas.interaction.ImLeaveGroupRsp;
import com.alibaba.dingpaas.interaction.ImListGroupUserReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserRsp;
import com.alibaba.dingpaas.interaction.ImListMessageReq;
import com.alibaba.dingpaas.interaction.ImListMessageRsp;
import com.alibaba.dingpaas.interaction.ImListMuteUsersReq;
import com.alibaba.dingpaas.interaction.ImListMuteUsersRsp;
import com.alibaba.dingpaas.interaction.ImMuteAllReq;
import com.alibaba.dingpaas.interaction.ImMuteAllRsp;
import com.alibaba.dingpaas.interaction.ImMuteUserReq;
import com.alibaba.dingpaas.interaction.ImMuteUserRsp;
import com.alibaba.dingpaas.interaction.ImSendLikeReq;
import com.alibaba.dingpaas.interaction.ImSendLikeRsp;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupRsp;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupUsersReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupUsersRsp;
import com.alibaba.dingpaas.interaction.InteractionCallback;
import com.alibaba.dingpaas.interaction.InteractionManager;
import com.alibaba.dingpaas.interaction.InteractionModule;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.base.UICallback;
import com.aliyun.aliinteraction.error.Errors;
import com.aliyun.aliinteraction.util.Util;

/**
 * InteractionService的实现：每个调用交给当前登录用户的交互管理器，在主线程回调结果。
 */
class InteractionServiceImpl implements InteractionService {

    /**
     * The current user is read on every call, so a request made after a logout fails with
     * SDK_ERROR instead of going to the previous user's manager.
     */
    @Override
    public void createGroup(ImCreateGroupReq req, Callback<ImCreateGroupRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        // A null manager means getManager has already delivered the error; returning here keeps
        // the callback from being answered twice.
        if (manager != null) {
            manager.createGroup(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void getGroup(ImGetGroupReq req, Callback<ImGetGroupRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.getGroup(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void getGroupStatistics(ImGetGroupStatisticsReq req, Callback<ImGetGroupStatisticsRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.getGroupStatistics(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void listGroupUser(ImListGroupUserReq req, Callback<ImListGroupUserRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.listGroupUser(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void getGroupUserByIdList(ImGetGroupUserByIdListReq req, Callback<ImGetGroupUserByIdListRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.getGroupUserByIdList(req, toInteractionCallback(callback));
        }
    }

    /**
     * The user id is captured before the request goes out, so the join is recorded for the user
     * who sent it even if the current user changes before the response.
     */
    @Override
    public void joinGroup(final ImJoinGroupReq req, final Callback<ImJoinGroupRsp> callback) {
        final String userId = InteractionEngine.instance().getCurrentUserId();
        InteractionManager manager = getManager(userId, callback);
        if (manager != null) {
            // An inner callback runs inside the UICallback wrapper that toInteractionCallback
            // adds: on success it records the group first and tells the caller second.
            manager.joinGroup(req, toInteractionCallback(new Callback<ImJoinGroupRsp>() {
                @Override
                public void onSuccess(ImJoinGroupRsp rsp) {
                    // Recording only on success keeps failed joins out of the set that is
                    // replayed; the whole request is stored, so a replay sends the same fields.
                    UserGroupRelationAop.onJoinGroupSuccess(userId, req);
                    Util.callSuccess(callback, rsp);
                }

                @Override
                public void onError(Error error) {
                    // A failed join leaves the recorded groups as they were.
                    Util.callError(callback, error);
                }
            }));
        }
    }

    @Override
    public void leaveGroup(final ImLeaveGroupReq req, final Callback<ImLeaveGroupRsp> callback) {
        // Captured up front for the same reason as in joinGroup: the record is dropped for the
        // user who sent the leave.
        final String userId = InteractionEngine.instance().getCurrentUserId();
        InteractionManager manager = getManager(userId, callback);
        if (manager != null) {
            manager.leaveGroup(req, toInteractionCallback(new Callback<ImLeaveGroupRsp>() {
                @Override
                public void onSuccess(ImLeaveGroupRsp rsp) {
                    // Only the group id is needed to drop the record; leaving a group that was
                    // never recorded changes nothing.
                    UserGroupRelationAop.onLeaveGroupSuccess(userId, req.groupId);
                    Util.callSuccess(callback, rsp);
                }

                @Override
                public void onError(Error error) {
                    // When leaving fails the group stays recorded, so it would still be joined
                    // again on a replay.
                    Util.callError(callback, error);
                }
            }));
        }
    }

    /**
     * Like the other plain calls, the request goes through as given and the manager's response is
     * handed back as it arrives.
     */
    @Override
    public void muteAll(ImMuteAllReq req, Callback<ImMuteAllRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.muteAll(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void cancelMuteAll(ImCancelMuteAllReq req, Callback<ImCancelMuteAllRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.cancelMuteAll(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void muteUser(ImMuteUserReq req, Callback<ImMuteUserRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.muteUser(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void cancelMuteUser(ImCancelMuteUserReq req, Callback<ImCancelMuteUserRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.cancelMuteUser(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void listMuteUsers(ImListMuteUsersReq req, Callback<ImListMuteUsersRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.listMuteUsers(req, toInteractionCallback(callback));
        }
    }

    /**
     * Sending messages touches no shared record; only join and leave update UserGroupRelationAop.
     */
    @Override
    public void sendMessageToGroup(ImSendMessageToGroupReq req, Callback<ImSendMessageToGroupRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.sendMessageToGroup(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void sendMessageToGroupUsers(ImSendMessageToGroupUsersReq req, Callback<ImSendMessageToGroupUsersRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.sendMessageToGroupUsers(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void listMessage(ImListMessageReq req, Callback<ImListMessageRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.listMessage(req, toInteractionCallback(callback));
        }
    }

    @Override
    public void sendLike(ImSendLikeReq req, Callback<ImSendLikeRsp> callback) {
        InteractionManager manager = getManager(InteractionEngine.instance().getCurrentUserId(), callback);
        if (manager != null) {
            manager.sendLike(req, toInteractionCallback(callback));
        }
    }

    /**
     * The interaction manager of the given user, or null after answering SDK_ERROR when no user is
     * logged in.
     */
    private static InteractionManager getManager(String userId, Callback<?> callback) {
        // TextUtils.isEmpty treats both a null id and an empty id as no user logged in.
        if (TextUtils.isEmpty(userId)) {
            // The bare callback is wrapped in UICallback here too, so the SDK_ERROR answer takes
            // the same path as a response from the manager.
            Util.callError(new UICallback<>(callback), Errors.SDK_ERROR);
            return null;
        }
        // The manager comes from the module of the given user id and is looked up again on every
        // call, not cached in this class.
        return InteractionModule.getModule(userId).getInteractionManager();
    }

    /**
     * Adapts a Callback to the engine's InteractionCallback: success passes the response straight
     * on, and failure hands the DPSError to Util.callError with the UICallback wrapper.
     */
    private static <T> InteractionCallback<T> toInteractionCallback(Callback<T> callback) {
        // One UICallback is made per request and shared by both branches.
        final UICallback<T> uiCallback = new UICallback<>(callback);
        return new InteractionCallback<T>() {
            @Override
            public void onSuccess(T rsp) {
                uiCallback.onSuccess(rsp);
            }

            @Override
            public void onFailure(DPSError error) {
                Util.callError(uiCallback, error);
            }
        };
    }
}
