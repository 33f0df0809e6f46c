// Stand-in for the IM client library: a client engine. Every engine made in the process talks to
// the same in-process chat-room server (ChatRoomServer). Answers are posted to the main looper.
package com.alibaba.dingpaas.mps;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.interaction.ChatRoomServer;

import java.util.HashMap;
import java.util.Map;

public class MPSEngine {
    private static final int ERROR_PARAM = 1;
    private static final int ERROR_SETTINGS = 2;
    private static final int ERROR_NOT_STARTED = 3;

    private final MPSSettingService settingService = new MPSSettingService();
    private final Map<String, MPSManager> managers = new HashMap<>();
    private boolean started;

    private MPSEngine() {
    }

    /** Lines of the stand-in (one per call) go to the handler when at or above minLevel. */
    public static void setLogHandler(MPSLogLevel minLevel, MPSLogHandler handler) {
        ChatRoomServer.setLogHandler(minLevel, handler);
    }

    /** A new engine, one per client. */
    public static MPSEngine createMPSEngine(MpsEngineType type) {
        ChatRoomServer.log("createMPSEngine " + type);
        return new MPSEngine();
    }

    public MPSSettingService getSettingService() {
        return settingService;
    }

    public void registerModule(MPSModuleInfo info) {
        ChatRoomServer.log("registerModule " + info);
    }

    /** Fails unless the settings hold a data path, a device id and a long-link address. */
    public void start(final MPSEngineStartListener listener) {
        ChatRoomServer.log("start");
        final String missing = TextUtils.isEmpty(settingService.dataPath) ? "data path"
                : TextUtils.isEmpty(settingService.deviceId) ? "device id"
                : TextUtils.isEmpty(settingService.longlinkServerAddress) ? "long-link server address" : null;
        started |= missing == null;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (missing == null) {
                listener.onSuccess();
            } else {
                listener.onFailure(new DPSError(ERROR_SETTINGS, "settings lack the " + missing));
            }
        });
    }

    /** The user's manager, or null until createMPSManager made it. */
    public MPSManager getMPSManager(String userId) {
        return managers.get(userId);
    }

    /** Makes the user's manager (or answers the existing one); fails before a successful start. */
    public void createMPSManager(final String userId, final MPSManagerCreateListener listener) {
        ChatRoomServer.log("createMPSManager " + userId);
        MPSManager manager = null;
        DPSError error = null;
        if (!started) {
            error = new DPSError(ERROR_NOT_STARTED, "engine not started");
        } else if (TextUtils.isEmpty(userId)) {
            error = new DPSError(ERROR_PARAM, "user id is empty");
        } else {
            manager = managers.get(userId);
            if (manager == null) {
                manager = new MPSManager(new DPSAuthService(userId, settingService.dataPath,
                        settingService.authTokenCallback));
                managers.put(userId, manager);
            }
        }
        final MPSManager created = manager;
        final DPSError failure = error;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (failure == null) {
                listener.onSuccess(created);
            } else {
                listener.onFailure(failure);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
