/*
 * Drives InteractionService the way a library caller would, against the IM server in the same
 * process. Each call goes through await, which passes a callback, drains the main looper, and
 * returns the response or the Error. The engine is a process-wide singleton, so setUp logs in as
 * "me" only when it is not already logged in. The error test logs out, so a later setUp logs in
 * again. join() sets a message listener for the group before joining, so the notifications it
 * receives collect in messages and last() reads the newest one. libraryCallsWork runs one group
 * through its whole life: create, two joins, queries, muting, mute-all, a message, the history and
 * a like, checking both the responses and the notifications.
 */
package com.aliyun.aliinteraction;

import static com.aliyun.aliinteraction.SecondClient.idle;
import static com.aliyun.aliinteraction.SecondClient.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingpaas.interaction.ImCancelMuteAllReq;
import com.alibaba.dingpaas.interaction.ImCancelMuteUserReq;
import com.alibaba.dingpaas.interaction.ImCreateGroupReq;
import com.alibaba.dingpaas.interaction.ImCreateGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupReq;
import com.alibaba.dingpaas.interaction.ImGetGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsReq;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListReq;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListRsp;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserRsp;
import com.alibaba.dingpaas.interaction.ImListMessageReq;
import com.alibaba.dingpaas.interaction.ImListMessageRsp;
import com.alibaba.dingpaas.interaction.ImMuteAllReq;
import com.alibaba.dingpaas.interaction.ImMuteUserReq;
import com.alibaba.dingpaas.interaction.ImSendLikeReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupRsp;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.listener.SimpleMessageListener;
import com.aliyun.aliinteraction.model.JoinGroupModel;
import com.aliyun.aliinteraction.model.LikeModel;
import com.aliyun.aliinteraction.model.Message;
import com.aliyun.aliinteraction.model.MuteUserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * InteractionService as a caller of the library uses it, against the IM stand-in's server.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionServiceTest {

    /**
     * A fresh list for each test, since JUnit builds a new instance per test method.
     */
    private final List<Message<?>> messages = new ArrayList<>();
    private InteractionEngine engine;

    @Before
    public void setUp() {
        engine = SecondClient.initEngine();
        // Skips the login when an earlier test's session is still active.
        if (!engine.isLogin()) {
            login(engine, "me");
        }
    }

    @Test
    public void libraryCallsWork() {
        ImCreateGroupReq create = new ImCreateGroupReq();
        create.extension = "{\"title\":\"live\"}";
        // The creator is the logged-in "me", which the getGroup check below relies on.
        String groupId = ((ImCreateGroupRsp) await((s, cb) -> s.createGroup(create, cb))).groupId;
        join(groupId);
        // a join notification without statistics
        assertNull(((JoinGroupModel) last().data).statistics);
        // The friend joins through its own client, so friend appears as a second member.
        new SecondClient("friend").join(groupId);

        ImGetGroupReq get = new ImGetGroupReq();
        get.groupId = groupId;
        ImGetGroupRsp group = (ImGetGroupRsp) await((s, cb) -> s.getGroup(get, cb));
        assertEquals("me", group.creatorId);
        assertEquals(create.extension, group.extension);

        ImListGroupUserReq list = new ImListGroupUserReq();
        list.groupId = groupId;
        ImListGroupUserRsp users = (ImListGroupUserRsp) await((s, cb) -> s.listGroupUser(list, cb));
        // me joined first, so friend is expected at index 1.
        assertEquals("friend", users.userList.get(1).userId);
        ImGetGroupUserByIdListReq byId = new ImGetGroupUserByIdListReq();
        byId.groupId = groupId;
        byId.userIdList = new ArrayList<>(Arrays.asList("friend", "nobody"));
        ImGetGroupUserByIdListRsp found = (ImGetGroupUserByIdListRsp) await((s, cb) -> s.getGroupUserByIdList(byId, cb));
        // An unknown id such as "nobody" is left out of the answer rather than causing an error.
        assertEquals(1, found.userList.size());

        ImMuteUserReq mute = new ImMuteUserReq();
        mute.groupId = groupId;
        mute.userId = "friend";
        await((s, cb) -> s.muteUser(mute, cb));
        // The mute notification carries the nick friend gave when joining, "nick-" plus the user
        // id.
        MuteUserModel muted = (MuteUserModel) last().data;
        assertEquals("nick-friend", muted.userNick);
        ImCancelMuteUserReq unmute = new ImCancelMuteUserReq();
        unmute.groupId = groupId;
        unmute.userId = "friend";
        await((s, cb) -> s.cancelMuteUser(unmute, cb));

        ImMuteAllReq muteAll = new ImMuteAllReq();
        muteAll.groupId = groupId;
        await((s, cb) -> s.muteAll(muteAll, cb));
        // The mute-all state is read back from the group statistics rather than from the call's
        // response.
        assertTrue(statistics(groupId).isMuteAll);
        ImCancelMuteAllReq cancelAll = new ImCancelMuteAllReq();
        cancelAll.groupId = groupId;
        await((s, cb) -> s.cancelMuteAll(cancelAll, cb));
        assertFalse(statistics(groupId).isMuteAll);

        String messageId = send(groupId);
        ImListMessageReq history = new ImListMessageReq();
        history.groupId = groupId;
        ImListMessageRsp listed = (ImListMessageRsp) await((s, cb) -> s.listMessage(history, cb));
        // The group holds only the message just sent, so it is first in the history.
        assertEquals(messageId, listed.messageList.get(0).messageId);
        assertEquals("payload", ((Message<?>) last()).data);
        // The listener gets the custom message with the data and type given in send().
        assertEquals(42, last().type);

        ImSendLikeReq like = new ImSendLikeReq();
        like.groupId = groupId;
        like.count = 2;
        await((s, cb) -> s.sendLike(like, cb));
        // Both the like notification and the group statistics count the 2 likes sent.
        assertEquals(2, ((LikeModel) last().data).likeCount);
        assertEquals(2, statistics(groupId).likeCount);
    }

    @Test
    public void errorPathsAnswerCodeAndMessage() {
        ImGetGroupReq unknown = new ImGetGroupReq();
        unknown.groupId = "no-such-group";
        // An unknown group is answered with an Error whose code is "6".
        assertEquals("6", ((Error) await((s, cb) -> s.getGroup(unknown, cb))).code);
        engine.logout(null);
        idle();
        Object noUser = await((s, cb) -> s.getGroup(unknown, cb));
        // After logout the same call fails earlier, with code "3".
        assertEquals("3", ((Error) noUser).code);
    }

    private void join(String groupId) {
        // The listener is set before the join, so the join's own notification is captured too.
        engine.setMessageListener(groupId, new SimpleMessageListener() {
            @Override
            public void onJoinGroup(Message<JoinGroupModel> msg) {
                messages.add(msg);
            }

            @Override
            public void onCustomMessageReceived(Message<String> msg) {
                messages.add(msg);
            }

            @Override
            public void onMuteUser(Message<MuteUserModel> msg) {
                messages.add(msg);
            }

            @Override
            public void onLikeReceived(Message<LikeModel> msg) {
                messages.add(msg);
            }
        });
        ImJoinGroupReq req = new ImJoinGroupReq();
        req.groupId = groupId;
        req.userNick = "nick-me";
        // broadCastStatistics is left unset here, unlike in SecondClient.join.
        req.broadCastType = 1;
        await((s, cb) -> s.joinGroup(req, cb));
    }

    /** Sends a custom message; its id. */
    private static String send(String groupId) {
        ImSendMessageToGroupReq req = new ImSendMessageToGroupReq();
        req.groupId = groupId;
        req.type = 42;
        req.data = "payload";
        return ((ImSendMessageToGroupRsp) await((s, cb) -> s.sendMessageToGroup(req, cb))).messageId;
    }

    private static ImGetGroupStatisticsRsp statistics(String groupId) {
        ImGetGroupStatisticsReq req = new ImGetGroupStatisticsReq();
        req.groupId = groupId;
        return (ImGetGroupStatisticsRsp) await((s, cb) -> s.getGroupStatistics(req, cb));
    }

    private Message<?> last() {
        // Throws if no notification has arrived yet.
        return messages.get(messages.size() - 1);
    }

    /** Makes one call and runs the main looper; returns the response, or the Error. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object await(BiConsumer<InteractionService, Callback> call) {
        // The one-element array lets the anonymous callback hand back its result; it stays null if
        // no callback ran during the drain.
        Object[] answer = new Object[1];
        call.accept(engine().getInteractionService(), new Callback() {
            @Override
            public void onSuccess(Object rsp) {
                answer[0] = rsp;
            }

            @Override
            public void onError(Error error) {
                answer[0] = error;
            }
        });
        // Callbacks posted to the main looper are only delivered when it is drained.
        idle();
        return answer[0];
    }

    private static InteractionEngine engine() {
        // The static helpers reach the engine through the singleton, since they have no test
        // instance.
        return InteractionEngine.instance();
    }
}
