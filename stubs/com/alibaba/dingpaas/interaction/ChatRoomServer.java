// Stand-in for the IM client library: the in-process chat-room server's state (groups, sessions,
// room listeners) and its notification delivery, one per process and shared by every MPSEngine.
// Not part of the library's API: public only because the library's other packages reach it.
package com.alibaba.dingpaas.interaction;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.mps.MPSLogHandler;
import com.alibaba.dingpaas.mps.MPSLogLevel;
import com.alibaba.dingpaas.room.RoomNotificationListener;
import com.alibaba.dingpaas.room.RoomNotificationModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ChatRoomServer {
    /** Groups by id, oldest first. InteractionManager works on them under this class's lock. */
    static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    /** The auth service holding each user's session. */
    private static final Map<String, DPSAuthService> SESSIONS = new HashMap<>();
    /** Room listeners by user and room. */
    private static final Map<String, RoomNotificationListener> LISTENERS = new HashMap<>();
    private static MPSLogLevel logLevel;
    private static MPSLogHandler logHandler;

    private ChatRoomServer() {
    }

    public static synchronized void setLogHandler(MPSLogLevel minLevel, MPSLogHandler handler) {
        logLevel = minLevel;
        logHandler = handler;
    }

    /** Writes a line of the stand-in, at INFO, to the log handler. */
    public static void log(String line) {
        MPSLogHandler handler;
        MPSLogLevel min;
        synchronized (ChatRoomServer.class) {
            handler = logHandler;
            min = logLevel;
        }
        if (handler != null && (min == null || MPSLogLevel.MPS_LOG_LEVEL_INFO.compareTo(min) >= 0)) {
            handler.onLog(MPSLogLevel.MPS_LOG_LEVEL_INFO, line);
        }
    }

    public static synchronized void setListener(String userId, String roomId, RoomNotificationListener listener) {
        if (listener == null) {
            LISTENERS.remove(userId + "\n" + roomId);
        } else {
            LISTENERS.put(userId + "\n" + roomId, listener);
        }
    }

    /**
     * Gives userId's session to holder. Returns the auth service that held it on another client (it
     * is kicked out, and the user's group memberships end), or null.
     */
    public static synchronized DPSAuthService openSession(String userId, DPSAuthService holder) {
        DPSAuthService older = SESSIONS.put(userId, holder);
        if (older == null || older == holder) {
            return null;
        }
        leaveAllGroups(userId);
        return older;
    }

    /** Ends holder's session of userId and the user's group memberships (leave notifications to the rest). */
    public static synchronized void closeSession(String userId, DPSAuthService holder) {
        if (SESSIONS.get(userId) == holder) {
            SESSIONS.remove(userId);
            leaveAllGroups(userId);
        }
    }

    static synchronized boolean hasSession(String userId) {
        return SESSIONS.containsKey(userId);
    }

    private static void leaveAllGroups(String userId) {
        for (Group group : GROUPS.values()) {
            ImGroupUser member = group.members.remove(userId);
            if (member != null) {
                broadcast(group, RoomNotificationModel.TYPE_LEAVE, member, new JSONObject(), group.members.keySet());
            }
        }
    }

    /**
     * Posts a notification of the given type to each receiver's listener for the group. Adds to data
     * the common fields: messageId (unless set), groupId, senderId, timestamp, senderInfo of actor.
     */
    static void broadcast(Group group, final int type, ImGroupUser actor, JSONObject data, Collection<String> receivers) {
        if (!data.has("messageId")) {
            put(data, "messageId", UUID.randomUUID().toString());
        }
        put(data, "groupId", group.id);
        put(data, "senderId", actor.userId);
        put(data, "timestamp", System.currentTimeMillis());
        put(data, "senderInfo", json("userId", actor.userId, "userNick", actor.userNick,
                "userAvatar", actor.userAvatar, "userExtension", actor.userExtension));
        final String roomId = group.id;
        final String text = data.toString();
        for (final String receiver : new ArrayList<>(receivers)) {
            post(() -> {
                RoomNotificationListener listener;
                synchronized (ChatRoomServer.class) {
                    listener = LISTENERS.get(receiver + "\n" + roomId);
                }
                if (listener != null) {
                    RoomNotificationModel model = new RoomNotificationModel();
                    model.roomId = roomId;
                    model.type = type;
                    model.data = text;
                    listener.onRoomNotification(model);
                }
            });
        }
    }

    /** A JSON object of key, value pairs; a null value leaves its key out. */
    static JSONObject json(Object... keyValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(object, (String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A group's state on the server. */
    static final class Group {
        final String id;
        final String creatorId;
        final String extension;
        final long createTime = System.currentTimeMillis();
        /** Current members in join order. */
        final Map<String, ImGroupUser> members = new LinkedHashMap<>();
        final Map<String, ImMuteUser> mutedUsers = new LinkedHashMap<>();
        final ArrayList<ImMessage> messages = new ArrayList<>();
        /** Every user that ever joined (uv). */
        final Set<String> visitors = new HashSet<>();
        int pv;
        int likeCount;
        boolean muteAll;

        Group(String id, String creatorId, String extension) {
            this.id = id;
            this.creatorId = creatorId;
            this.extension = extension;
        }
    }
}
