/*
 * Drives the live-interaction method channel the way Dart does. Each test builds MainActivity
 * under Robolectric, plays Dart through the engine's binary messenger, and reads Java's replies
 * and the events Java pushes on the channel's event stream. The Dart side also answers Java's
 * token requests during connect. Other users are played by SecondClient instances that join groups
 * and act on the same in-process ChatRoomServer. Calls made through call() then run idle() before
 * the reply is read, since login steps and room notifications are posted to the main looper.
 */
package com.synerel.pxksfw;

import static com.aliyun.aliinteraction.SecondClient.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.interaction.ChatRoomServer;
import com.alibaba.dingpaas.interaction.ImMuteUserReq;
import com.alibaba.dingpaas.interaction.ImSendLikeReq;
import com.alibaba.dingpaas.room.RoomNotificationListener;
import com.alibaba.dingpaas.room.RoomNotificationModel;
import com.aliyun.aliinteraction.InteractionEngine;
import com.aliyun.aliinteraction.SecondClient;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.listener.SimpleEngineListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat-room jobs as the Dart side calls them, through MainActivity's LiveInteraction.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInteractionTest {

  /**
   * Name of the method channel; events arrive on this name plus ".event".
   */
  private static final String CHANNEL = "app.channel.live.interaction";
  /**
   * Reply list a call keeps when Java never answers it, as for a connect whose failure goes to
   * engine listeners instead.
   */
  private static final List<Object> NO_REPLY = Collections.singletonList("no reply");

  /** Static: the engine keeps the token accessor of the first init, bound to the first activity. */
  private static String tokenError;
  private static final List<Object> tokenRequests = new ArrayList<>();

  /**
   * Each event map from the event channel, in arrival order; tests clear it to look only at what
   * follows.
   */
  private final List<Map<String, Object>> events = new ArrayList<>();
  /**
   * Errors the engine reported to the listener added by listenToEngineErrors.
   */
  private final List<Error> engineErrors = new ArrayList<>();
  private BinaryMessenger dart;

  /**
   * Order matters. Engine listeners from an earlier test are dropped first so their lists stop
   * filling. The handlers are then set on the new messenger, and the static token state is reset
   * before init so no earlier error or request leaks in.
   */
  @Before
  @SuppressWarnings("unchecked")
  public void setUp() {
    InteractionEngine.instance().unregisterAll();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    // Every event reaches the test as a map with a type and data, which the tests cast and read.
    dart.listen(CHANNEL + ".event", null, event -> events.add((Map<String, Object>) event));
    // Plays Dart's answer to Java's token request: a failure with the code in tokenError and
    // message "expired", or an access token numbered by the request count.
    dart.setDartMethodHandler(CHANNEL, (call, result) -> {
      tokenRequests.add(call.arguments);
      String userId = String.valueOf(tokenRequests.size());
      if (tokenError != null) {
        result.error(tokenError, "expired", null);
      } else {
        result.success(map("accessToken", "im-" + userId + "@longlink.localhost", "refreshToken", "r"));
      }
    });
    tokenError = null;
    tokenRequests.clear();
    // init must answer success with null before any test step runs.
    assertEquals(Arrays.asList("success", null), call("init"));
  }

  @Test
  public void connectAsksDartForTokenAndAnswersTrueOnceAuthed() {
    assertEquals(Arrays.asList("success", true), call("connect", "userId", "c1"));
    // The first connect triggers a token request whose arguments must carry deviceType "android"
    // and a non-empty deviceId.
    Map<?, ?> request = (Map<?, ?>) tokenRequests.get(0);
    assertEquals("android", request.get("deviceType"));
    assertFalse(((String) request.get("deviceId")).isEmpty());
    List<Object> statuses = new ArrayList<>();
    for (Map<String, Object> event : events) {
      assertEquals("onConnectionStatusChanged", event.get("type"));
      statuses.add(event.get("data"));
    }
    // Status values are the ints from getValue, CS_CONNECTING 1 and CS_AUTHED 4; authed must come
    // last and after connecting.
    assertEquals(DPSConnectionStatus.CS_AUTHED.getValue(), statuses.get(statuses.size() - 1));
    assertTrue(statuses.indexOf(DPSConnectionStatus.CS_CONNECTING.getValue())
        < statuses.indexOf(DPSConnectionStatus.CS_AUTHED.getValue()));
    // a second connect answers at once
    assertEquals(Arrays.asList("success", null), callNoIdle("connect", "userId", "c1"));
  }

  @Test
  public void connectErrorsReachEngineListeners() {
    // An empty user id gets no reply at all; the failure reaches engine listeners instead, with
    // code "1".
    listenToEngineErrors();
    assertEquals(NO_REPLY, call("connect", "userId", ""));
    assertEquals("1", engineErrors.get(0).code);
    // Set after the first connect so only the second token request fails; Dart's error code and
    // message reach the engine error joined as "401:expired".
    tokenError = "401";
    assertEquals(NO_REPLY, call("connect", "userId", "e1"));
    assertEquals("401:expired", engineErrors.get(1).msg);
  }

  @Test
  public void disconnectEndsSessionAndConnectLogsInAgain() {
    call("connect", "userId", "d1");
    // disconnect answers null and ends the engine login; a later connect for the same user must
    // log in again and answer true.
    assertEquals(Arrays.asList("success", null), call("disconnect"));
    assertFalse(InteractionEngine.instance().isLogin());
    assertEquals(Arrays.asList("success", true), call("connect", "userId", "d1"));
    assertTrue(InteractionEngine.instance().isLogin());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void joinRoomSendsJoinEventWithStatistics() {
    // j2 joins gj first, so when j1 joins both are counted: pv, uv and onlineCount are each 2 in
    // the join event's statistics.
    new SecondClient("j2").join("gj");
    call("connect", "userId", "j1");
    assertEquals(Arrays.asList("success", null), join("gj"));
    // The join event is the last onMessage event, sent by j1 with the nick join() builds from the
    // user id.
    Map<String, Object> message = lastMessage();
    assertEquals("j1", message.get("senderId"));
    assertEquals("nick-j1", ((Map<String, Object>) message.get("senderInfo")).get("userNick"));
    Map<String, Object> data = (Map<String, Object>) message.get("data");
    assertTrue(data.get("time") instanceof Long);
    assertEquals(map("pv", 2, "uv", 2, "onlineCount", 2, "likeCount", 0, "isMuteAll", false), data.get("statistics"));
  }

  @Test
  public void leaveGroupNotifiesMembersAndFailsWhenNotIn() {
    // l2 stays in the group to receive l1's leave notification.
    SecondClient other = new SecondClient("l2");
    other.join("gl");
    call("connect", "userId", "l1");
    join("gl");
    assertEquals(Arrays.asList("success", null), call("leaveGroup", "groupId", "gl"));
    assertEquals(RoomNotificationModel.TYPE_LEAVE, other.notifications.get(other.notifications.size() - 1).type);
    // Leaving again fails; element 1 of an error reply is its code, here "7".
    assertEquals("7", call("leaveGroup", "groupId", "gl").get(1));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void sendCustomMessageToGroupReachesEveryMember() {
    SecondClient other = new SecondClient("s2");
    other.join("gs");
    call("connect", "userId", "s1");
    join("gs");
    // Element 1 of the success reply is the new message id. It appears inside the JSON data other
    // members receive and in the sender's own onMessage event.
    List<Object> reply = call("sendCustomMessageToGroup", "groupId", "gs", "type", 7, "skipAudit", false,
        "skipMuteCheck", false, "data", "hi");
    assertEquals("success", reply.get(0));
    RoomNotificationModel received = other.notifications.get(other.notifications.size() - 1);
    assertEquals(RoomNotificationModel.TYPE_CUSTOM, received.type);
    assertTrue(received.data.contains((String) reply.get(1)));
    Map<String, Object> own = lastMessage();
    assertEquals(reply.get(1), own.get("messageId"));
    assertEquals(7, own.get("type"));
    assertEquals("hi", own.get("data"));
    assertEquals("s1", ((Map<String, Object>) own.get("senderInfo")).get("userId"));
  }

  @Test
  public void sendCustomMessageChecksArgumentsInOrder() {
    call("connect", "userId", "a1");
    join("ga");
    // Each call adds the argument the previous one lacked, so the error names the next one
    // checked: type, skipAudit, skipMuteCheck, then receiverIdList, all with code 20000.
    assertEquals(Arrays.asList("error", "20000", "type is null"), call("sendCustomMessageToGroup", "groupId", "ga"));
    assertEquals(Arrays.asList("error", "20000", "skipAudit is null"),
        call("sendCustomMessageToGroup", "groupId", "ga", "type", 1));
    assertEquals(Arrays.asList("error", "20000", "skipMuteCheck is null"),
        call("sendCustomMessageToUsers", "groupId", "ga", "type", 1, "skipAudit", true));
    assertEquals(Arrays.asList("error", "20000", "receiverIdList is null"),
        call("sendCustomMessageToUsers", "groupId", "ga", "type", 1, "skipAudit", true, "skipMuteCheck", true));
  }

  @Test
  public void getMuteUsersAnswersTheMutedIds() {
    SecondClient other = new SecondClient("m2");
    other.join("gm");
    call("connect", "userId", "m1");
    join("gm");
    // m2 mutes m1 through its own client; getMuteUsers must then list exactly that id.
    ImMuteUserReq mute = new ImMuteUserReq();
    mute.groupId = "gm";
    mute.userId = "m1";
    other.call((m, cb) -> m.muteUser(mute, cb));
    assertEquals(Arrays.asList("success", new ArrayList<>(Arrays.asList("m1"))), call("getMuteUsers", "groupId", "gm"));
  }

  @Test
  public void sendCustomMessageToUsersReachesOnlyReceivers() {
    SecondClient receiver = new SecondClient("u2");
    SecondClient bystander = new SecondClient("u3");
    receiver.join("gu");
    bystander.join("gu");
    call("connect", "userId", "u1");
    join("gu");
    // The bystander's notification count is taken and the events are cleared before the send.
    // Neither may grow afterwards, so the message reaches only u2 and not even the sender's own
    // Dart side.
    int before = bystander.notifications.size();
    events.clear();
    List<Object> reply = call("sendCustomMessageToUsers", "groupId", "gu", "type", 2, "skipAudit", false,
        "skipMuteCheck", false, "data", "psst", "receiverIdList", new ArrayList<>(Arrays.asList("u2")));
    assertEquals("success", reply.get(0));
    assertTrue(receiver.notifications.get(receiver.notifications.size() - 1).data.contains("psst"));
    assertEquals(before, bystander.notifications.size());
    assertTrue(events.isEmpty());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void getGroupAnswersItsFields() {
    call("connect", "userId", "g1");
    join("gg");
    // getGroup answers the group as a map in element 1. createTime must be a positive long, and
    // the extension and status keys must be present even though their values are not checked.
    Map<String, Object> group = (Map<String, Object>) call("getGroup", "groupId", "gg").get(1);
    assertEquals("gg", group.get("groupId"));
    assertEquals("g1", group.get("creatorId"));
    assertTrue((Long) group.get("createTime") > 0);
    assertEquals(false, group.get("isMuteAll"));
    assertTrue(group.containsKey("extension") && group.containsKey("status"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void anotherUsersActionsReachDart() {
    SecondClient other = new SecondClient("o2");
    other.join("go");
    call("connect", "userId", "o1");
    join("go");
    // Cleared after the join so the list holds only the five actions below, one event each, in
    // order.
    events.clear();
    ImMuteUserReq mute = new ImMuteUserReq();
    mute.groupId = "go";
    mute.userId = "o1";
    other.call((m, cb) -> m.muteUser(mute, cb));
    // A mute event's data carries the muted user's id and the nick that user joined with.
    Map<String, Object> muted = (Map<String, Object>) lastMessage().get("data");
    assertEquals("o1", muted.get("userId"));
    assertEquals("nick-o1", muted.get("userNick"));
    com.alibaba.dingpaas.interaction.ImCancelMuteUserReq cancel = new com.alibaba.dingpaas.interaction.ImCancelMuteUserReq();
    cancel.groupId = "go";
    cancel.userId = "o1";
    other.call((m, cb) -> m.cancelMuteUser(cancel, cb));
    assertEquals("o1", ((Map<String, Object>) lastMessage().get("data")).get("userId"));
    com.alibaba.dingpaas.interaction.ImMuteAllReq muteAll = new com.alibaba.dingpaas.interaction.ImMuteAllReq();
    muteAll.groupId = "go";
    other.call((m, cb) -> m.muteAll(muteAll, cb));
    com.alibaba.dingpaas.interaction.ImCancelMuteAllReq cancelAll = new com.alibaba.dingpaas.interaction.ImCancelMuteAllReq();
    cancelAll.groupId = "go";
    other.call((m, cb) -> m.cancelMuteAll(cancelAll, cb));
    com.alibaba.dingpaas.interaction.ImSendLikeReq like = new com.alibaba.dingpaas.interaction.ImSendLikeReq();
    like.groupId = "go";
    like.count = 3;
    other.call((m, cb) -> m.sendLike(like, cb));
    // The like is sent by o2, and its data carries the count 3 as sent.
    Map<String, Object> liked = lastMessage();
    assertEquals("o2", liked.get("senderId"));
    assertEquals(3, ((Map<String, Object>) liked.get("data")).get("likeCount"));
    List<Object> types = new ArrayList<>();
    for (Map<String, Object> event : events) {
      types.add(((Map<String, Object>) event.get("data")).get("type"));
    }
    assertEquals(Arrays.asList(RoomNotificationModel.TYPE_MUTE_USER, RoomNotificationModel.TYPE_CANCEL_MUTE_USER,
        RoomNotificationModel.TYPE_MUTE_ALL, RoomNotificationModel.TYPE_CANCEL_MUTE_ALL,
        RoomNotificationModel.TYPE_LIKE), types);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void messageFromEngineThreadReachesDartOnMainLooper() throws Exception {
    SecondClient other = new SecondClient("w2");
    other.join("gw");
    call("connect", "userId", "w1");
    join("gw");
    // Reflection reads the listener the app registered for w1 in gw, keyed as user id, newline,
    // room id.
    Field listeners = ChatRoomServer.class.getDeclaredField("LISTENERS");
    listeners.setAccessible(true);
    RoomNotificationListener bridge = ((Map<String, RoomNotificationListener>) listeners.get(null)).get("w1\ngw");
    List<RoomNotificationModel> models = new ArrayList<>();
    // Replaces w1's listener so w2's like is captured as a model instead of reaching Dart. This
    // gives the test a notification to hand to the app's listener by hand.
    ChatRoomServer.setListener("w1", "gw", models::add);
    ImSendLikeReq like = new ImSendLikeReq();
    like.groupId = "gw";
    like.count = 1;
    other.call((m, cb) -> m.sendLike(like, cb));
    // Cleared so the only event checked below is the one the new thread delivers.
    events.clear();
    // the IM library calls room listeners on its own thread
    Thread engineThread = new Thread(() -> bridge.onRoomNotification(models.get(0)));
    engineThread.start();
    engineThread.join();
    // The app must not send to Dart from that thread: no event has arrived after join, and only
    // after idle() does the like arrive with its count 1.
    assertTrue(events.isEmpty());
    idle();
    assertEquals(1, ((Map<String, Object>) lastMessage().get("data")).get("likeCount"));
  }

  /**
   * Joins with a nick built from the current engine user, so user j1 joins as nick-j1; the avatar
   * and extension are fixed.
   */
  private List<Object> join(String groupId) {
    return call("joinRoom", "groupId", groupId, "userNick", "nick-" + InteractionEngine.instance().getCurrentUserId(),
        "userAvatar", "a.png", "userExtension", "{}");
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> lastMessage() {
    Map<String, Object> event = events.get(events.size() - 1);
    assertEquals("onMessage", event.get("type"));
    return (Map<String, Object>) event.get("data");
  }

  /**
   * Only tests that check engine errors need this; setUp's unregisterAll removes the listener
   * before the next test.
   */
  private void listenToEngineErrors() {
    InteractionEngine.instance().register(new SimpleEngineListener() {
      @Override
      public void onError(Error error) {
        engineErrors.add(error);
      }
    });
  }

  /**
   * Dart's call followed by idle(), so answers that arrive through the main looper are in the list
   * when it returns.
   */
  private List<Object> call(String method, Object... args) {
    List<Object> reply = callNoIdle(method, args);
    idle();
    return reply;
  }

  /** Dart's call; the reply list fills in when Java answers. */
  private List<Object> callNoIdle(String method, Object... args) {
    // Starts as a copy of NO_REPLY, and each Result callback replaces its contents. The results
    // are [success, result], [error, code, message] with details dropped, or [not implemented].
    List<Object> reply = new ArrayList<>(NO_REPLY);
    dart.invokeJava(CHANNEL, method, map(args), new MethodChannel.Result() {
      @Override
      public void success(Object result) {
        reply.clear();
        reply.addAll(Arrays.asList("success", result));
      }

      @Override
      public void error(String code, String message, Object details) {
        reply.clear();
        reply.addAll(Arrays.asList("error", code, message));
      }

      @Override
      public void notImplemented() {
        reply.clear();
        reply.add("not implemented");
      }
    });
    return reply;
  }

  /**
   * Pairs arguments as key, value in order, so map("a", 1, "b", 2) gives {a=1, b=2}. A later
   * duplicate key wins, and an odd count throws ArrayIndexOutOfBoundsException.
   */
  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }
}
