// Stand-in for the IM client library: one user's auth service on one engine, with the in-process
// server's side of login (local token check, token request, sessions, kick-out). Every status
// change and answer is posted to the main looper; listeners are read when it is delivered.
package com.alibaba.dingpaas.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.dingpaas.interaction.ChatRoomServer;
import com.alibaba.dingpaas.mps.MPSAuthTokenCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DPSAuthService {
    private static final int ERROR_AUTH = 4;
    private static final long TOKEN_LIFETIME_MS = 24 * 60 * 60 * 1000L;

    /** The local token kept under each engine data path (as on disk): shared by the engines using that path. */
    private static final Map<String, LocalToken> LOCAL_TOKENS = new HashMap<>();

    private final String userId;
    private final String dataPath;
    private final MPSAuthTokenCallback tokenCallback;
    private final List<DPSAuthListener> listeners = new CopyOnWriteArrayList<>();
    private DPSConnectionStatus status = DPSConnectionStatus.CS_UNCONNECTED;
    private boolean session;
    /** Counts logins, logouts and kick-outs: a step of a superseded login is dropped. */
    private int attempt;

    /** Made by MPSEngine.createMPSManager with the engine's data path and token callback. */
    public DPSAuthService(String userId, String dataPath, MPSAuthTokenCallback tokenCallback) {
        this.userId = userId;
        this.dataPath = dataPath;
        this.tokenCallback = tokenCallback;
    }

    public void addListener(DPSAuthListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DPSAuthListener listener) {
        listeners.remove(listener);
    }

    /** True while a session is held (from CS_AUTHED until logout, kick-out or a failed login). */
    public boolean isLocalLogin() {
        return session;
    }

    public DPSConnectionStatus getConnectionStatus() {
        return status;
    }

    /**
     * CS_CONNECTING, CS_CONNECTED, CS_AUTHING, then the token: the local token if it is this user's
     * and younger than 24 h, else the engine's token callback is asked once. CS_AUTHED on success;
     * CS_UNCONNECTED and onAuthFailed otherwise.
     */
    public void login() {
        ChatRoomServer.log("login " + userId);
        final int current = ++attempt;
        post(current, () -> setStatus(DPSConnectionStatus.CS_CONNECTING));
        post(current, () -> setStatus(DPSConnectionStatus.CS_CONNECTED));
        post(current, () -> setStatus(DPSConnectionStatus.CS_AUTHING));
        post(current, () -> authenticate(current));
    }

    /** Ends the session and the user's group memberships; keeps the local token. Succeeds without a session too. */
    public void logout(final DPSLogoutListener listener) {
        ChatRoomServer.log("logout " + userId);
        attempt++;
        endSession();
        post(() -> {
            setStatus(DPSConnectionStatus.CS_UNCONNECTED);
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }

    private void authenticate(final int current) {
        LocalToken local;
        synchronized (LOCAL_TOKENS) {
            local = LOCAL_TOKENS.get(dataPath);
        }
        DPSAuthTokenExpiredReason reason = local == null ? DPSAuthTokenExpiredReason.NO_LOCAL_TOKEN
                : !TextUtils.equals(local.userId, userId) ? DPSAuthTokenExpiredReason.UID_TOKEN_NOT_MATCH
                : SystemClock.elapsedRealtime() - local.gotAt > TOKEN_LIFETIME_MS
                ? DPSAuthTokenExpiredReason.LOCAL_TOKEN_EXPIRED : null;
        if (reason == null) {
            authed();
        } else if (tokenCallback == null) {
            failed("no token callback to ask (" + reason + ")");
        } else {
            tokenCallback.onCallback(userId, new DPSAuthTokenGotCallback() {
                private boolean answered;

                @Override
                public void onSuccess(final DPSAuthToken token) {
                    if (answer()) {
                        post(current, () -> {
                            if (token == null || TextUtils.isEmpty(token.accessToken)) {
                                failed("empty access token");
                                return;
                            }
                            synchronized (LOCAL_TOKENS) {
                                LOCAL_TOKENS.put(dataPath, new LocalToken(userId, token.accessToken));
                            }
                            authed();
                        });
                    }
                }

                @Override
                public void onFailure(final int code, final String why) {
                    if (answer()) {
                        post(current, () -> failed("token request failed: " + code + " " + why));
                    }
                }

                private synchronized boolean answer() {
                    boolean first = !answered;
                    answered = true;
                    return first;
                }
            }, reason);
        }
    }

    private void authed() {
        session = true;
        DPSAuthService older = ChatRoomServer.openSession(userId, this);
        if (older != null) {
            older.kickout("user " + userId + " logged in on another client");
        }
        setStatus(DPSConnectionStatus.CS_AUTHED);
    }

    private void failed(String reason) {
        endSession();
        setStatus(DPSConnectionStatus.CS_UNCONNECTED);
        DPSError error = new DPSError(ERROR_AUTH, reason);
        for (DPSAuthListener listener : listeners) {
            listener.onAuthFailed(error);
        }
    }

    /** The session was taken over by a login of the same user on another engine. */
    private void kickout(final String reason) {
        attempt++;
        session = false;
        post(() -> {
            for (DPSAuthListener listener : listeners) {
                listener.onKickout(reason);
            }
            setStatus(DPSConnectionStatus.CS_UNCONNECTED);
        });
    }

    private void endSession() {
        if (session) {
            session = false;
            ChatRoomServer.closeSession(userId, this);
        }
    }

    private void setStatus(DPSConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        for (DPSAuthListener listener : listeners) {
            listener.onConnectionStatusChanged(newStatus);
        }
    }

    /** Posts a step of login number {@code current}; it is dropped if another login, a logout or a kick-out came since. */
    private void post(final int current, final Runnable step) {
        post(() -> {
            if (current == attempt) {
                step.run();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class LocalToken {
        final String userId;
        final String token;
        final long gotAt = SystemClock.elapsedRealtime();

        LocalToken(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }
}
