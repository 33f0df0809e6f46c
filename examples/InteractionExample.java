/*
 * Runs the chat engine through one whole session: it configures a token supplier that answers at
 * once, logs in, creates a group, and then sends every group request in turn against that group.
 * Each request goes through call. call hands the service and a printing callback to the request's
 * lambda, then runs the main looper, so answers and listener events print under the request's name
 * in order. The group id from the createGroup answer feeds every later request, so that first call
 * must succeed before the rest can work.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.interaction.ImCancelMuteAllReq;
import com.alibaba.dingpaas.interaction.ImCancelMuteUserReq;
import com.alibaba.dingpaas.interaction.ImCreateGroupReq;
import com.alibaba.dingpaas.interaction.ImCreateGroupRsp;
import com.alibaba.dingpaas.interaction.ImGetGroupStatisticsReq;
import com.alibaba.dingpaas.interaction.ImGetGroupUserByIdListReq;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserReq;
import com.alibaba.dingpaas.interaction.ImListMessageReq;
import com.alibaba.dingpaas.interaction.ImMuteAllReq;
import com.alibaba.dingpaas.interaction.ImMuteUserReq;
import com.alibaba.dingpaas.interaction.ImSendLikeReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupReq;
import com.aliyun.aliinteraction.EngineConfig;
import com.aliyun.aliinteraction.InteractionEngine;
import com.aliyun.aliinteraction.InteractionService;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.listener.SimpleEngineListener;
import com.aliyun.aliinteraction.listener.SimpleMessageListener;
import com.aliyun.aliinteraction.model.JoinGroupModel;
import com.aliyun.aliinteraction.model.LikeModel;
import com.aliyun.aliinteraction.model.Message;
import com.aliyun.aliinteraction.model.MuteGroupModel;
import com.aliyun.aliinteraction.model.MuteUserModel;
import com.synerel.pxksfw.InteractionToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BiConsumer;

/**
 * The chat-room library as a caller uses it: init, login, then InteractionService's calls on one
 * group, printing each answer and each message event.
 *
 * <pre>mvn -q test -Dtest=InteractionExample</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionExample {

    @Test
    public void run() {
        // call fetches the engine again through instance() rather than taking it as an argument,
        // so both depend on instance() returning this same engine.
        InteractionEngine engine = InteractionEngine.instance();
        EngineConfig config = new EngineConfig();
        config.deviceId = "example-device";
        // the app server's access token: <IM token>@<long-link address>
        config.tokenAccessor = (userId, callback) ->
                callback.onSuccess(new InteractionToken("im-token-" + userId + "@longlink.localhost:443", "refresh"));
        engine.init(config);
        // Registered before login, so the status changes that login causes are printed.
        engine.register(new SimpleEngineListener() {
            @Override
            public void onConnectionStatusChanged(DPSConnectionStatus status) {
                System.out.println("status: " + status);
            }
        });
        // Logs in as host, the user id that getGroupUserByIdList and the mute calls below also
        // use; idle() then lets posted status callbacks print before the first request.
        engine.login("host");
        idle();

        ImCreateGroupReq create = new ImCreateGroupReq();
        create.extension = "{\"title\":\"example\"}";
        // If createGroup answers with an error, or gives no answer during idle, call returns null
        // and reading groupId throws NullPointerException, which ends the run.
        String groupId = ((ImCreateGroupRsp) call("createGroup", (s, cb) -> s.createGroup(create, cb))).groupId;
        // Set once the group id exists, because the listener is keyed by it, and before joining,
        // so the join message can be printed.
        engine.setMessageListener(groupId, new SimpleMessageListener() {
            @Override
            public void onJoinGroup(Message<JoinGroupModel> msg) {
                System.out.println("  message: join by " + msg.senderId + ", pv=" + msg.data.statistics.pv);
            }

            @Override
            public void onCustomMessageReceived(Message<String> msg) {
                System.out.println("  message: custom type " + msg.type + " \"" + msg.data + "\" from " + msg.senderId);
            }

            @Override
            public void onMuteUser(Message<MuteUserModel> msg) {
                System.out.println("  message: " + msg.data.userId + " muted");
            }

            @Override
            public void onMuteGroup(Message<MuteGroupModel> msg) {
                System.out.println("  message: group muted at " + msg.data.time);
            }

            @Override
            public void onLikeReceived(Message<LikeModel> msg) {
                System.out.println("  message: likes now " + msg.data.likeCount);
            }
        });

        ImJoinGroupReq join = new ImJoinGroupReq();
        join.groupId = groupId;
        join.userNick = "Host";
        join.broadCastType = 1;
        join.broadCastStatistics = true;
        call("joinGroup", (s, cb) -> s.joinGroup(join, cb));
        ImGetGroupStatisticsReq stats = new ImGetGroupStatisticsReq();
        stats.groupId = groupId;
        call("getGroupStatistics", (s, cb) -> s.getGroupStatistics(stats, cb));
        ImListGroupUserReq list = new ImListGroupUserReq();
        list.groupId = groupId;
        call("listGroupUser", (s, cb) -> s.listGroupUser(list, cb));
        ImGetGroupUserByIdListReq byId = new ImGetGroupUserByIdListReq();
        byId.groupId = groupId;
        // Holds the one logged-in user, copied into a growable ArrayList, unlike the fixed-size
        // list that Arrays.asList returns.
        byId.userIdList = new ArrayList<>(Arrays.asList("host"));
        call("getGroupUserByIdList", (s, cb) -> s.getGroupUserByIdList(byId, cb));
        ImSendMessageToGroupReq send = new ImSendMessageToGroupReq();
        send.groupId = groupId;
        send.type = 1;
        send.data = "welcome";
        // The same send request is sent again after muteAll, so both sends carry identical fields.
        call("sendMessageToGroup", (s, cb) -> s.sendMessageToGroup(send, cb));
        ImMuteAllReq muteAll = new ImMuteAllReq();
        muteAll.groupId = groupId;
        call("muteAll", (s, cb) -> s.muteAll(muteAll, cb));
        // Sent between muteAll and cancelMuteAll, so the printed answer shows how sending behaves
        // while the group is muted.
        call("sendMessageToGroup while muted", (s, cb) -> s.sendMessageToGroup(send, cb));
        ImCancelMuteAllReq cancelAll = new ImCancelMuteAllReq();
        cancelAll.groupId = groupId;
        call("cancelMuteAll", (s, cb) -> s.cancelMuteAll(cancelAll, cb));
        ImMuteUserReq mute = new ImMuteUserReq();
        mute.groupId = groupId;
        mute.userId = "host";
        // Mutes and then unmutes the logged-in user, so any onMuteUser message printed names host.
        call("muteUser", (s, cb) -> s.muteUser(mute, cb));
        ImCancelMuteUserReq unmute = new ImCancelMuteUserReq();
        unmute.groupId = groupId;
        unmute.userId = "host";
        call("cancelMuteUser", (s, cb) -> s.cancelMuteUser(unmute, cb));
        ImListMessageReq history = new ImListMessageReq();
        history.groupId = groupId;
        // Asked after the sends, so the history request comes once the group has messages in it.
        call("listMessage", (s, cb) -> s.listMessage(history, cb));
        ImSendLikeReq like = new ImSendLikeReq();
        like.groupId = groupId;
        like.count = 5;
        // Sends five likes in one request; onLikeReceived prints likeCount from the message, not
        // this count.
        call("sendLike", (s, cb) -> s.sendLike(like, cb));
    }

    /** Makes one call, runs the main looper and prints the answer with its public fields. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object call(String name, BiConsumer<InteractionService, Callback> call) {
        // Keeps the success answer where call can return it. It stays null on error, or when no
        // answer arrives during idle().
        Object[] answer = new Object[1];
        System.out.println(name);
        // A raw Callback lets one printing callback serve every request, whatever its response
        // type, which is why the warnings are suppressed.
        call.accept(InteractionEngine.instance().getInteractionService(), new Callback() {
            @Override
            public void onSuccess(Object rsp) {
                answer[0] = rsp;
                System.out.println("  answer: " + describe(rsp));
            }

            @Override
            public void onError(Error error) {
                System.out.println("  error: " + error);
            }
        });
        // The answer is read after the looper has run; a callback that fires later still prints,
        // but its value is not returned.
        idle();
        return answer[0];
    }

    private static String describe(Object value) {
        // Simple values print through String.valueOf, so null prints as null.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof Iterable) {
            StringBuilder builder = new StringBuilder("[");
            for (Object item : (Iterable<?>) value) {
                // The separator test uses the builder's length: after "[" alone it is 1, so the
                // first item gets no comma and each later one does, as in [a, b].
                builder.append(builder.length() > 1 ? ", " : "").append(describe(item));
            }
            return builder.append(']').toString();
        }
        StringBuilder builder = new StringBuilder("{");
        // Any other object prints its public fields, inherited ones included, as {name=value,
        // ...}, with each value described recursively; field order follows getFields.
        for (java.lang.reflect.Field field : value.getClass().getFields()) {
            try {
                builder.append(builder.length() > 1 ? ", " : "").append(field.getName()).append('=')
                        .append(describe(field.get(value)));
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, so describe and its callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return builder.append('}').toString();
    }

    private static void idle() {
        // Runs the main looper tasks that are due, so callbacks posted there print before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
