/*
 * Bridges a Flutter UI to the interaction engine for live-room messaging. Dart calls arrive on the
 * method channel and are dispatched by name to handlers; each handler builds an SDK request and
 * answers the call from the SDK callback. Room and connection events go back to Dart over a
 * separate event channel. The calls must come in order: init configures the engine and its token
 * source, connect logs in and keeps the service once authenticated, and the room, message and
 * query methods call through that service. The event sink set by onListen is shared by the
 * connection-status listener and every room message listener.
 */
package com.synerel.pxksfw;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.interaction.ImGetGroupReq;
import com.alibaba.dingpaas.interaction.ImGetGroupRsp;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImJoinGroupRsp;
import com.alibaba.dingpaas.interaction.ImLeaveGroupReq;
import com.alibaba.dingpaas.interaction.ImLeaveGroupRsp;
import com.alibaba.dingpaas.interaction.ImListMuteUsersReq;
import com.alibaba.dingpaas.interaction.ImListMuteUsersRsp;
import com.alibaba.dingpaas.interaction.ImMuteUser;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupRsp;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupUsersReq;
import com.alibaba.dingpaas.interaction.ImSendMessageToGroupUsersRsp;
import com.aliyun.aliinteraction.EngineConfig;
import com.aliyun.aliinteraction.InteractionEngine;
import com.aliyun.aliinteraction.InteractionService;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.enums.BroadcastType;
import com.aliyun.aliinteraction.listener.SimpleEngineListener;
import com.aliyun.aliinteraction.listener.SimpleMessageListener;
import com.aliyun.aliinteraction.model.CancelMuteGroupModel;
import com.aliyun.aliinteraction.model.CancelMuteUserModel;
import com.aliyun.aliinteraction.model.JoinGroupModel;
import com.aliyun.aliinteraction.model.LeaveGroupModel;
import com.aliyun.aliinteraction.model.LikeModel;
import com.aliyun.aliinteraction.model.Message;
import com.aliyun.aliinteraction.model.MuteGroupModel;
import com.aliyun.aliinteraction.model.MuteUserModel;
import com.aliyun.aliinteraction.util.CommonUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the event channel's stream handler, so Dart subscribing or cancelling sets or clears
 * eventSink.
 */
public class LiveInteraction implements EventChannel.StreamHandler {

  /**
   * Both names must match the strings the Dart side uses to open its channels; calls and events
   * travel on separate channels.
   */
  private static final String CHANNEL = "app.channel.live.interaction";
  private static final String EVENT_CHANNEL = "app.channel.live.interaction.event";

  /**
   * getToken is invoked from native code toward Dart, and onMessage is the type tag on
   * room-message events.
   */
  private static final String METHOD_GET_TOKEN = "getToken";
  private static final String METHOD_ON_MESSAGE = "onMessage";

  /**
   * Kept as a field so the token accessor can call back into Dart long after registration.
   */
  private MethodChannel channel;

  /**
   * Null until Dart listens and again after it cancels; every emitter checks it before sending.
   */
  EventChannel.EventSink eventSink;

  /**
   * Non-null only from an authenticated connection until disconnect; connect uses it to detect an
   * existing login, and the room and message handlers call through it.
   */
  private InteractionService interactionService;

  /**
   * Must run for the Flutter engine before Dart makes calls; both channels share the engine's
   * binary messenger.
   */
  public void regToFlutter(FlutterEngine flutterEngine) {
    //先注册方法通道MethodChannel
    channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);

    EventChannel eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), EVENT_CHANNEL);
    eventChannel.setStreamHandler(this);

    //设置监听回调
    channel.setMethodCallHandler((methodCall, result) -> {
      // Unknown method names fall through the default case without answering the Result.
      switch (methodCall.method) {
        case "init":
          initClient(methodCall, result);
          break;
        case "connect":
          connect(methodCall, result);
          break;
        case "disconnect":
          disconnect(methodCall, result);
          break;
        case "joinRoom":
          joinRoom(methodCall, result);
          break;
        case "leaveGroup":
          leaveGroup(methodCall, result);
          break;
        case "sendCustomMessageToGroup":
          sendCustomMessageToGroup(methodCall, result);
          break;
        case "sendCustomMessageToUsers":
          sendCustomMessageToUsers(methodCall, result);
          break;
        case "getGroup":
          getGroup(methodCall, result);
          break;
        case "getMuteUsers":
          getMuteUsers(methodCall, result);
          break;
        default:
          break;
      }
    });
  }

  /**
   * Initializes the engine singleton with a device id and a token accessor, then answers at once;
   * tokens are fetched later, whenever the engine invokes the accessor.
   */
  private void initClient(MethodCall methodCall, MethodChannel.Result result) {
    EngineConfig config = new EngineConfig();
    config.deviceId = CommonUtil.getDeviceId();
    // Each time the engine needs credentials, it asks Dart through getToken with params such as
    // {deviceId: <id>, deviceType: "android"} and relays Dart's reply to the engine callback.
    config.tokenAccessor = (request, callback) -> {
      HashMap params = new HashMap();
      params.put("deviceId", config.deviceId);
      params.put("deviceType", "android");
      channel.invokeMethod(METHOD_GET_TOKEN, params, new MethodChannel.Result() {
        @Override
        public void success(@Nullable Object o) {
          // Dart is expected to reply with a map holding accessToken and refreshToken; the two
          // strings are wrapped in an InteractionToken for the engine.
          Map map = (Map) o;
          String accessToken = (String) map.get("accessToken");
          String refreshToken = (String) map.get("refreshToken");
          InteractionToken token = new InteractionToken(accessToken, refreshToken);
          callback.onSuccess(token);
        }

        @Override
        public void error(@NonNull String code, @Nullable String msg, @Nullable Object o) {
          // A Dart error becomes an engine error whose text joins code and message, e.g. code "E1"
          // with msg "no token" gives "E1:no token".
          callback.onError(new Error(code + ":" + msg));
        }

        @Override
        public void notImplemented() {
          callback.onError(new Error("dart notImplemented"));
        }
      });
    };
    InteractionEngine.instance().init(config);
    result.success(null);
  }

  /**
   * Guards the connect Result: a Flutter Result may be replied to only once, yet the authenticated
   * status can be reported again, so only the first one answers it.
   */
  boolean connectStateReturned = false;

  /**
   * If a service already exists, the call is answered at once with null. Otherwise a status
   * listener is registered, and the Result is answered with true only when the engine reports
   * CS_AUTHED.
   */
  private void connect(MethodCall methodCall, MethodChannel.Result result) {
    final String userId = methodCall.argument("userId");
    if (interactionService != null) {
      result.success(null);
      return;
    }
    // Reset before each new login so that this call's Result can still be answered.
    connectStateReturned = false;
    final InteractionEngine engine = InteractionEngine.instance();
    engine.register(new SimpleEngineListener() {

      @Override
      public void onConnectionStatusChanged(DPSConnectionStatus newStatus) {
        // Every status change is forwarded as {type: onConnectionStatusChanged, data: <status
        // value>} while Dart listens; otherwise it is dropped.
        if (eventSink != null) {
          Map map = new HashMap();
          map.put("type", "onConnectionStatusChanged");
          map.put("data", newStatus.getValue());

          eventSink.success(map);
        }
        if (newStatus == DPSConnectionStatus.CS_AUTHED) {
          // Captured on every authenticated status, not just the first, so the service is
          // refreshed after a reconnect.
          interactionService = engine.getInteractionService();
          if (!connectStateReturned) {
            result.success(true);
            connectStateReturned = true;
          }
        }
      }
    });
    // Login runs after the listener is registered, so the listener sees the status changes this
    // login causes.
    engine.login(userId);
  }

  /**
   * Removes every engine listener so status events stop, then logs out and answers with the logout
   * outcome.
   */
  private void disconnect(MethodCall methodCall, MethodChannel.Result result) {
    InteractionEngine engine = InteractionEngine.instance();
    engine.unregisterAll();
    engine.logout(new Callback<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        result.success(null);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });
    // Cleared as soon as logout is requested, not in its callback, so a following connect
    // registers a fresh listener and logs in again.
    interactionService = null;
  }

  /**
   * Sends the join request and, without waiting for its reply, installs a message listener for
   * groupId that converts each room event to a map and pushes it to Dart. A prior authenticated
   * connect is required because it calls through interactionService.
   */
  private void joinRoom(MethodCall methodCall, MethodChannel.Result result) {
    final String userNick = methodCall.argument("userNick");
    final String groupId = methodCall.argument("groupId");
    final String userExtension = methodCall.argument("userExtension");
    final String userAvatar = methodCall.argument("userAvatar");
    ImJoinGroupReq req = new ImJoinGroupReq();
    req.groupId = groupId;
    req.userNick = userNick;
    req.userAvatar = userAvatar;
    req.broadCastType = BroadcastType.ALL.getValue(); //消息广播类型
    req.broadCastStatistics = true; //是否发送统计消息
    req.userExtension = userExtension;
    interactionService.joinGroup(req, new Callback<ImJoinGroupRsp>() {
      @Override
      public void onSuccess(ImJoinGroupRsp successRes) {
        result.success(null);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });

    // Keyed by groupId, so events from this room reach Dart through this listener.
    InteractionEngine.instance().setMessageListener(groupId, new SimpleMessageListener() {

      @Override
      public void onJoinGroup(Message<JoinGroupModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        // Times are sent as epoch milliseconds via getTime, and the room statistics are flattened
        // into a nested map.
        msgData.put("time", msg.data.time.getTime());
        Map msgStatistics = new HashMap();
        msgStatistics.put("pv", msg.data.statistics.pv);
        msgStatistics.put("uv", msg.data.statistics.uv);
        msgStatistics.put("onlineCount", msg.data.statistics.onlineCount);
        msgStatistics.put("likeCount", msg.data.statistics.likeCount);
        msgStatistics.put("isMuteAll", msg.data.statistics.isMuteAll);
        msgData.put("statistics", msgStatistics);

        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }

      @Override
      public void onCustomMessageReceived(Message<String> msg) {
        Map msgMap = messageToMap(msg);
        // The custom payload string is passed to Dart unchanged.
        msgMap.put("data", msg.data);

        messageToFlutter(msgMap);
      }

      @Override
      public void onMuteUser(Message<MuteUserModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        msgData.put("userId", msg.data.userId);
        msgData.put("userNick", msg.data.userNick);
        msgData.put("userAvatar", msg.data.userAvatar);
        msgData.put("time", msg.data.time.getTime());
        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }

      @Override
      public void onCancelMuteUser(Message<CancelMuteUserModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        msgData.put("userId", msg.data.userId);
        msgData.put("userNick", msg.data.userNick);
        msgData.put("userAvatar", msg.data.userAvatar);
        msgData.put("time", msg.data.time.getTime());
        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }

      @Override
      public void onMuteGroup(Message<MuteGroupModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        msgData.put("time", msg.data.time.getTime());
        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }

      @Override
      public void onCancelMuteGroup(Message<CancelMuteGroupModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        msgData.put("time", msg.data.time.getTime());
        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }

      @Override
      public void onLeaveGroup(Message<LeaveGroupModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        msgData.put("time", msg.data.time.getTime());
        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }

      @Override
      public void onLikeReceived(Message<LikeModel> msg) {
        Map msgMap = messageToMap(msg);
        Map msgData = new HashMap();

        msgData.put("groupId", msg.data.groupId);
        msgData.put("likeCount", msg.data.likeCount);
        msgData.put("time", msg.data.time.getTime());
        msgMap.put("data", msgData);

        messageToFlutter(msgMap);
      }
    });
  }

  /**
   * On success, answers with a map of six group fields copied from the response, or with the SDK's
   * code and message on failure.
   */
  private void getGroup(MethodCall methodCall, MethodChannel.Result result) {
    final String groupId = methodCall.argument("groupId");
    ImGetGroupReq req = new ImGetGroupReq();
    req.groupId = groupId;
    interactionService.getGroup(req, new Callback<ImGetGroupRsp>() {
      @Override
      public void onSuccess(ImGetGroupRsp successRes) {
        Map groupMap = new HashMap();
        groupMap.put("groupId", successRes.groupId);
        groupMap.put("createTime", successRes.createTime);
        groupMap.put("creatorId", successRes.creatorId);
        groupMap.put("extension", successRes.extension);
        groupMap.put("isMuteAll", successRes.isMuteAll);
        groupMap.put("status", successRes.status);
        result.success(groupMap);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });
  }

  /**
   * Answers with only the muted users' ids, e.g. entries with userIds "u1" and "u2" give ["u1",
   * "u2"], and an empty list gives [].
   */
  private void getMuteUsers(MethodCall methodCall, MethodChannel.Result result) {
    final String groupId = methodCall.argument("groupId");
    ImListMuteUsersReq req = new ImListMuteUsersReq();
    req.groupId = groupId;
    interactionService.listMuteUsers(req, new Callback<ImListMuteUsersRsp>() {
      @Override
      public void onSuccess(ImListMuteUsersRsp successRes) {
        ArrayList<ImMuteUser> list = successRes.muteUserModelList;
        ArrayList<String> userIds = new ArrayList<>();
        for (ImMuteUser user : list) {
          userIds.add(user.userId);
        }
        result.success(userIds);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });
  }

  /**
   * Answers null on success, or the SDK's code and message on failure.
   */
  private void leaveGroup(MethodCall methodCall, MethodChannel.Result result) {
    final String groupId = methodCall.argument("groupId");
    ImLeaveGroupReq req = new ImLeaveGroupReq();
    req.groupId = groupId;
    interactionService.leaveGroup(req, new Callback<ImLeaveGroupRsp>() {
      @Override
      public void onSuccess(ImLeaveGroupRsp successRes) {
        result.success(null);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });
  }

  /**
   * Sends a group-wide message. type, skipAudit and skipMuteCheck are required, and a missing one
   * ends the call with error "20000" naming the field; groupId and data go through unchecked.
   * Success answers with the new message id.
   */
  private void sendCustomMessageToGroup(MethodCall methodCall, MethodChannel.Result result) {
    ImSendMessageToGroupReq req = new ImSendMessageToGroupReq();

    final String groupId = methodCall.argument("groupId");
    Integer type = methodCall.argument("type");
    Boolean skipAudit = methodCall.argument("skipAudit");
    Boolean skipMuteCheck = methodCall.argument("skipMuteCheck");
    final String data = methodCall.argument("data");

    req.groupId = groupId;
    // Each check runs before its field is assigned, so a null boxed value never reaches the
    // request.
    if (type == null) {
      result.error("20000", "type is null", null);
      return;
    }
    req.type = type;
    if (skipAudit == null) {
      result.error("20000", "skipAudit is null", null);
      return;
    }
    req.skipAudit = skipAudit;
    if (skipMuteCheck == null) {
      result.error("20000", "skipMuteCheck is null", null);
      return;
    }
    req.skipMuteCheck = skipMuteCheck;
    req.data = data;

    interactionService.sendMessageToGroup(req, new Callback<ImSendMessageToGroupRsp>() {
      @Override
      public void onSuccess(ImSendMessageToGroupRsp successRes) {
        result.success(successRes.messageId);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });
  }

  /**
   * Works like the group send but targets receiverIdList, which is also required and checked last.
   */
  private void sendCustomMessageToUsers(MethodCall methodCall, MethodChannel.Result result) {
    ImSendMessageToGroupUsersReq req = new ImSendMessageToGroupUsersReq();

    final String groupId = methodCall.argument("groupId");
    Integer type = methodCall.argument("type");
    Boolean skipAudit = methodCall.argument("skipAudit");
    Boolean skipMuteCheck = methodCall.argument("skipMuteCheck");
    final String data = methodCall.argument("data");
    final ArrayList<String> receiverIdList = methodCall.argument("receiverIdList");
    req.groupId = groupId;
    if (type == null) {
      result.error("20000", "type is null", null);
      return;
    }
    req.type = type;
    if (skipAudit == null) {
      result.error("20000", "skipAudit is null", null);
      return;
    }
    req.skipAudit = skipAudit;
    if (skipMuteCheck == null) {
      result.error("20000", "skipMuteCheck is null", null);
      return;
    }
    req.skipMuteCheck = skipMuteCheck;
    if (receiverIdList == null) {
      result.error("20000", "receiverIdList is null", null);
      return;
    }
    req.receiverIdList = receiverIdList;
    req.data = data;

    interactionService.sendMessageToGroupUsers(req, new Callback<ImSendMessageToGroupUsersRsp>() {
      @Override
      public void onSuccess(ImSendMessageToGroupUsersRsp successRes) {
        result.success(successRes.messageId);
      }

      @Override
      public void onError(Error error) {
        result.error(error.code, error.msg, null);
      }
    });
  }

  /**
   * Builds the envelope that every room event shares: {messageId, groupId, type, senderId,
   * senderInfo: {userNick, userId, userAvatar, userExtension}}. Callers then add the
   * event-specific "data" entry.
   */
  private Map<String, Object> messageToMap(Message<?> msg) {
    Map msgMap = new HashMap();
    msgMap.put("messageId", msg.messageId);
    msgMap.put("groupId", msg.groupId);
    msgMap.put("type", msg.type);
    msgMap.put("senderId", msg.senderId);
    Map msgSenderInfo = new HashMap();
    msgSenderInfo.put("userNick", msg.senderInfo.userNick);
    msgSenderInfo.put("userId", msg.senderInfo.userId);
    msgSenderInfo.put("userAvatar", msg.senderInfo.userAvatar);
    msgSenderInfo.put("userExtension", msg.senderInfo.userExtension);
    msgMap.put("senderInfo", msgSenderInfo);
    return msgMap;
  }

  /**
   * Wraps the envelope as {type: "onMessage", data: msgMap} and posts it to the main looper. The
   * sink is checked when the task runs rather than when it is posted, since onCancel may clear it
   * in between.
   */
  private void messageToFlutter(Map<String, Object> msgMap) {
    Runnable event = () -> {
      // no listener on the Dart side yet (or it was cancelled)
      if (eventSink == null) {
        return;
      }
      Map map = new HashMap();
      map.put("type", METHOD_ON_MESSAGE);
      map.put("data", msgMap);
      eventSink.success(map);
    };
    // Room messages come on the engine's thread; the sink is called on the main thread only.
    new Handler(Looper.getMainLooper()).post(event);
  }

  /**
   * Called by the event channel when Dart starts listening; all later events go to this sink.
   */
  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    eventSink = events;
  }

  /**
   * Cleared so that every emitter drops events after Dart stops listening.
   */
  @Override
  public void onCancel(Object arguments) {
    eventSink = null;
  }
}
