/*
 * Keeps, per user, the requests of groups joined through InteractionService, adding one on join
 * success and removing it on leave success, and replays them for the current user on request. All
 * access to the shared map is synchronized on the class; the replay copies the requests under the
 * lock and sends them outside it.
 */
package com.aliyun.aliinteraction;

import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImJoinGroupRsp;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录用户通过InteractionService加入的聊天群，重新鉴权成功后自动重新加入
 */
public class UserGroupRelationAop {

    private static final String TAG = "UserGroupRelationAop";

    /**
     * userId -> (groupId -> the request the group was joined with)
     */
    private static final Map<String, Map<String, ImJoinGroupReq>> JOINED_GROUPS = new HashMap<>();

    static synchronized void onJoinGroupSuccess(String userId, ImJoinGroupReq req) {
        // A LinkedHashMap keeps join order, so a replay sends groups in the order they were first
        // joined; joining the same group again replaces its request but keeps its place.
        Map<String, ImJoinGroupReq> groups = JOINED_GROUPS.get(userId);
        if (groups == null) {
            groups = new LinkedHashMap<>();
            JOINED_GROUPS.put(userId, groups);
        }
        groups.put(req.groupId, req);
    }

    static synchronized void onLeaveGroupSuccess(String userId, String groupId) {
        Map<String, ImJoinGroupReq> groups = JOINED_GROUPS.get(userId);
        if (groups != null) {
            groups.remove(groupId);
        }
    }

    /**
     * Joins again every group that the current user joined and did not leave.
     */
    public static void autoJoinGroupWhenReconnectSuccess() {
        // A user id with no record, or with an empty one, returns before anything is sent.
        String userId = InteractionEngine.instance().getCurrentUserId();
        ArrayList<ImJoinGroupReq> reqs;
        synchronized (UserGroupRelationAop.class) {
            Map<String, ImJoinGroupReq> groups = JOINED_GROUPS.get(userId);
            if (groups == null || groups.isEmpty()) {
                return;
            }
            // The copy lets joins go out without holding the lock and keeps the loop apart from
            // the map, which replayed joins update again when they succeed.
            reqs = new ArrayList<>(groups.values());
        }
        for (final ImJoinGroupReq req : reqs) {
            Logger.i(TAG, "autoJoinGroup, groupId=" + req.groupId);
            // Each replay goes through the service, so a success records the group again under the
            // current user, while a failure is only logged and the record stays in place.
            InteractionServiceFactory.getInteractionService().joinGroup(req, new Callback<ImJoinGroupRsp>() {
                @Override
                public void onSuccess(ImJoinGroupRsp rsp) {
                    Logger.i(TAG, "autoJoinGroup success, groupId=" + req.groupId);
                }

                @Override
                public void onError(Error error) {
                    Logger.e(TAG, "autoJoinGroup error, groupId=" + req.groupId + ", " + error);
                }
            });
        }
    }
}
