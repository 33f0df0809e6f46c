/*
 * Builds a second IM client for another user in the same process. The constructor creates its own
 * engine with a per-user data path and device id, the shared long-link host, and a token callback
 * that answers every request. It registers the Room and Interaction modules, then starts the
 * engine, creates a manager and logs in through nested success callbacks. Draining the looper
 * completes that chain before the user's InteractionManager is looked up. The static members serve
 * the InteractionEngine tests: tokenRequests records accessor calls, and initEngine, login and
 * idle share setup and looper handling.
 */
package com.aliyun.aliinteraction;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.dingpaas.base.DPSAuthToken;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.InteractionCallback;
import com.alibaba.dingpaas.interaction.InteractionManager;
import com.alibaba.dingpaas.interaction.InteractionModule;
import com.alibaba.dingpaas.mps.MPSEngine;
import com.alibaba.dingpaas.mps.MPSEngineStartListener;
import com.alibaba.dingpaas.mps.MPSManager;
import com.alibaba.dingpaas.mps.MPSManagerCreateListener;
import com.alibaba.dingpaas.mps.MPSSettingService;
import com.alibaba.dingpaas.mps.MpsEngineType;
import com.alibaba.dingpaas.room.RoomModule;
import com.alibaba.dingpaas.room.RoomNotificationModel;

import com.synerel.pxksfw.InteractionToken;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Another user's chat client in the same process, for tests: a second engine of the IM
 * stand-in, logged in and driven directly through the IM library's API.
 */
public class SecondClient {

    public final String userId;
    public final List<RoomNotificationModel> notifications = new ArrayList<>();
    private final InteractionManager manager;

    public SecondClient(String userId) {
        this.userId = userId;
        MPSEngine engine = MPSEngine.createMPSEngine(MpsEngineType.MPS_ENGINE_TYPE_DPS);
        MPSSettingService settings = engine.getSettingService();
        // A separate data path for each user keeps two clients in one process from sharing stored
        // state.
        settings.setDataPath("second-client/" + userId);
        settings.setDeviceId("device-" + userId);
        settings.setLonglinkServerAddress("longlink.localhost");
        // Every token request is answered with "token-" plus the user id, whatever the reason.
        settings.setAuthTokenCallback((uid, callback, reason) -> {
            DPSAuthToken token = new DPSAuthToken();
            token.accessToken = "token-" + uid;
            callback.onSuccess(token);
        });
        // Both modules are registered before start, and their per-user modules are looked up later
        // in join and at the end of this constructor.
        engine.registerModule(RoomModule.getModuleInfo());
        engine.registerModule(InteractionModule.getModuleInfo());
        engine.start(new MPSEngineStartListener() {
            @Override
            public void onSuccess() {
                engine.createMPSManager(userId, new MPSManagerCreateListener() {
                    @Override
                    public void onSuccess(MPSManager mpsManager) {
                        mpsManager.getAuthService().login();
                    }

                    @Override
                    public void onFailure(DPSError error) {
                        throw new AssertionError(error.toString());
                    }
                });
            }

            @Override
            public void onFailure(DPSError error) {
                throw new AssertionError(error.toString());
            }
        });
        // The start, manager creation and login callbacks all complete here, before the module
        // lookup below.
        idle();
        // getModule(userId) finds the module of the manager created for this user in the chain
        // above.
        manager = InteractionModule.getModule(userId).getInteractionManager();
    }

    /** Joins the group, listening to its notifications. */
    public void join(String groupId) {
        // The listener is set before joining, so this client's own join notification is also
        // recorded.
        RoomModule.getModule(userId).getExtInterface().setListener(groupId, notifications::add);
        ImJoinGroupReq req = new ImJoinGroupReq();
        req.groupId = groupId;
        req.userNick = "nick-" + userId;
        req.broadCastType = 1;
        // Requests statistics in join notifications, unlike the join in InteractionServiceTest.
        req.broadCastStatistics = true;
        call((m, cb) -> m.joinGroup(req, cb));
    }

    /** Makes one call and runs the main looper; returns the response, or the DPSError. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Object call(BiConsumer<InteractionManager, InteractionCallback> call) {
        // The one-element array carries the callback's result out; it stays null if nothing
        // answered during the drain.
        Object[] answer = new Object[1];
        call.accept(manager, new InteractionCallback() {
            @Override
            public void onSuccess(Object rsp) {
                answer[0] = rsp;
            }

            @Override
            public void onFailure(DPSError error) {
                answer[0] = error;
            }
        });
        idle();
        return answer[0];
    }

    /** Users the engine's token accessor was asked for, in order (see {@link #initEngine}). */
    public static final List<String> tokenRequests = new ArrayList<>();

    /** Inits InteractionEngine once per process, with an accessor that answers a well-formed token. */
    public static InteractionEngine initEngine() {
        InteractionEngine engine = InteractionEngine.instance();
        // init runs whenever the list is empty, including on any call made after a test has
        // cleared it.
        if (tokenRequests.isEmpty()) {
            EngineConfig config = new EngineConfig();
            config.deviceId = "test-device";
            config.tokenAccessor = (uid, callback) -> {
                tokenRequests.add(uid);
                // The token has the form "im-<uid>@longlink.localhost", which TokenParser splits
                // at the "@" into the token and the host used by the second clients.
                callback.onSuccess(new InteractionToken("im-" + uid + "@longlink.localhost", "refresh-" + uid));
            };
            engine.init(config);
            tokenRequests.add("init");
        }
        // Drops listeners left registered by an earlier test.
        engine.unregisterAll();
        return engine;
    }

    /** Logs the engine in as the user and runs the main looper until it is done. */
    public static void login(InteractionEngine engine, String userId) {
        engine.login(userId);
        idle();
        // Checks the login state only after the looper has drained, since login completes through
        // posted callbacks.
        if (!engine.isLogin()) {
            throw new AssertionError("login failed: " + userId);
        }
    }

    public static void idle() {
        // Runs every task that is already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
