/*
 * Wraps the native messaging engine in one shared instance that turns an app user id into an
 * authenticated long-link session and reports results to registered OnEngineListener observers
 * through dispatchOnUiThread. init stores the config once. login then fetches a token through
 * config.tokenAccessor and splits it into an access token and a long-link address kept in
 * tempTokenInfo, then creates and starts the engine on first use. doLogin logs out any previous
 * user before performLogin gets or creates the per-user MPSManager and drives its auth service.
 * The engine later asks DefaultAuthTokenCallback for tokens: it serves tempTokenInfo first and
 * fetches again through tokenAccessor on expiry or mismatch. The shared state is mpsEngine,
 * currentUserId, dpsAuthListener and tempTokenInfo; init must come before login.
 */
package com.aliyun.aliinteraction;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.dingpaas.base.DPSAuthListener;
import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSAuthToken;
import com.alibaba.dingpaas.base.DPSAuthTokenExpiredReason;
import com.alibaba.dingpaas.base.DPSAuthTokenGotCallback;
import com.alibaba.dingpaas.base.DPSConnectionStatus;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogoutListener;
import com.alibaba.dingpaas.interaction.InteractionModule;
import com.alibaba.dingpaas.mps.MPSAuthTokenCallback;
import com.alibaba.dingpaas.mps.MPSEngine;
import com.alibaba.dingpaas.mps.MPSEngineStartListener;
import com.alibaba.dingpaas.mps.MPSLogLevel;
import com.alibaba.dingpaas.mps.MPSManager;
import com.alibaba.dingpaas.mps.MPSManagerCreateListener;
import com.alibaba.dingpaas.mps.MPSSettingService;
import com.alibaba.dingpaas.mps.MpsEngineType;
import com.alibaba.dingpaas.room.RoomModule;
import com.aliyun.aliinteraction.base.AppContext;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.base.UICallback;
import com.aliyun.aliinteraction.error.Errors;
import com.aliyun.aliinteraction.func.Consumer;
import com.aliyun.aliinteraction.listener.OnEngineListener;
import com.aliyun.aliinteraction.listener.OnMessageListener;
import com.aliyun.aliinteraction.logger.Logger;
import com.aliyun.aliinteraction.observable.Observable;
import com.aliyun.aliinteraction.util.Util;

import java.io.File;
import java.util.Locale;

/**
 * InteractionEngine，交互Engine，提供初始化、登录登出、消息监听等功能。
 * <p>
 * 登录其他账号时，会先登出当前账号再登录新账号。
 */
public class InteractionEngine extends Observable<OnEngineListener> implements IInteractionEngine{

    /**
     * Passed to setAppName in initSetting for every engine this class creates.
     */
    private static final String APP_NAME_4_DPS = "AliInteractionSDK";

    /**
     * Tag given to the native log handler, so lines logged by the native layer are told apart from
     * lines logged with TAG.
     */
    private static final String TAG_CXX = "InteractionCXX";
    private static final String TAG = "InteractionEngine";

    /**
     * mpsEngine，MPS引擎，负责创建和管理MPSManager。
     */
    private MPSEngine mpsEngine;

    /**
     * 引擎配置
     */
    private EngineConfig config;

    /**
     * 是否init
     */
    private boolean isInited;

    /**
     * 当前登录账号
     */
    private String currentUserId;

    /**
     * 当前链接状态监听
     */
    private DPSAuthListener dpsAuthListener;
    /**
     * 登入时获取的临时信息
     */
    private TempTokenInfo tempTokenInfo;

    static {
        // Runs once when the class is first loaded, so library loading and the log-handler
        // registration below come before any engine call made through instance().
        SoLoader.loadSo();

        /*
         * 开启CXX日志回调：InteractionCXXLogHandler用于处理CXX回调的Log数据；
         */
        InteractionCXXLogHandler logHandler = new InteractionCXXLogHandler(TAG_CXX);
        // Native log output is routed to the handler from debug level upward.
        MPSEngine.setLogHandler(MPSLogLevel.MPS_LOG_LEVEL_DEBUG, logHandler);
    }

    /**
     * Holder idiom: the JVM initialises this nested class only on the first instance() call, so
     * the single engine is created lazily and exactly once even under concurrent first calls.
     */
    private static final class InstanceHolder {
        static final InteractionEngine sInstance = new InteractionEngine();
    }

    public static InteractionEngine instance() {
        return InstanceHolder.sInstance;
    }

    private InteractionEngine() {
    }

    /**
     * Only the first call takes effect; a second call leaves the stored config unchanged and posts
     * BIZ_ERROR to listeners instead of throwing. A null config is accepted here, and login would
     * then throw a NullPointerException when reading config.tokenAccessor.
     */
    @Override
    public void init(EngineConfig config) {
        Logger.d(TAG, "init, config=" + config);
        if (isInited) {
            postError(Errors.BIZ_ERROR, "SDK只能初始化一次");
            return;
        }
        isInited = true;
        this.config = config;
    }

    /**
     * Returns nothing; every outcome arrives later, either as a connection-status event or as
     * onError on the registered listeners.
     */
    @Override
    public void login(final String userId) {
        Logger.i(TAG, "login start");

        if (!isInited) {
            Logger.e(TAG, "login, not init");
            postError(Errors.BIZ_ERROR, "SDK未初始化");
            return;
        }

        // 校验参数是否有问题
        if (TextUtils.isEmpty(userId)) {
            Logger.e(TAG, "login, userId is empty");
            postError(Errors.PARAM_ERROR, "userId为空");
            return;
        }

        // A repeat login for the same user who is already authenticated is a silent no-op. The
        // same user in any other connection state goes through the full token fetch, and doLogin
        // then logs that user out and back in, because currentUserId is still set.
        if (TextUtils.equals(currentUserId, userId) && isLogin()) {
            Logger.w(TAG, "login, same userId, and already login, don't need to login");
            return;
        }

        // 从外部获取鉴权结果的接口中获取到最新的token
        config.tokenAccessor.getToken(userId, new Callback<IToken>() {
            @Override
            public void onSuccess(IToken token) {
                Logger.i(TAG, "login - getToken, token=" + token);
                // A malformed token is reported to the listeners as PARAM_ERROR, as the refresh
                // path in DefaultAuthTokenCallback reports it to the native layer.
                Pair<String, String> pair;
                try {
                    // The parser yields the access token as first and the long-link address as
                    // second, matching the TempTokenInfo constructor arguments below.
                    pair = TokenParser.parseTokenAndUrl(token.getAccessToken());
                } catch (Exception e) {
                    Logger.e(TAG, "login - getToken, parseTokenError", e);
                    postError(Errors.PARAM_ERROR);
                    return;
                }
                // Stored before the engine is created because initSetting reads longLinkUrl from
                // it, and the NO_LOCAL_TOKEN branch of DefaultAuthTokenCallback hands these tokens
                // to the native layer.
                tempTokenInfo = new TempTokenInfo(pair.first, token.getRefreshToken(), pair.second);

                // The engine is kept once it has started. On later logins the long-link address
                // from the new token is not applied, because initSetting runs only when the engine
                // is created.
                if (mpsEngine != null) {
                    // mpsEngine不为空 直接使用
                    doLogin(userId);
                } else {
                    // 创建mpsEngine
                    // A failed start or setup leaves the field empty, so the next login creates
                    // the engine again.
                    final MPSEngine engine = MPSEngine.createMPSEngine(MpsEngineType.MPS_ENGINE_TYPE_DPS);
                    // Creation failure ends this login attempt; mpsEngine stays null, so the next
                    // login tries to create an engine again.
                    if (engine == null) {
                        Logger.e(TAG, "login - getToken, mpsEngine is null");
                        postError(Errors.SDK_ERROR, "MPSEngine创建失败");
                        return;
                    }

                    /*
                     * 初始化MpsEngine设置，注册房间模块和交互模块，然后启动引擎
                     */
                    MPSSettingService settingService = engine.getSettingService();//获取设置SettingService
                    // Settings and both module registrations are applied to the new engine before
                    // start() is called; initSetting throws a RuntimeException when the external
                    // cache directory is unavailable.
                    initSetting(settingService, config);
                    engine.registerModule(RoomModule.getModuleInfo()); // 注册房间模块
                    engine.registerModule(InteractionModule.getModuleInfo()); // 注册交互模块

                    engine.start(new MPSEngineStartListener() {
                        @Override
                        public void onSuccess() {
                            Logger.i(TAG, "login - mpsEngine.start - onSuccess");
                            // The field is assigned only after a successful start, so
                            // getMpsManager, logout and isLogin treat an engine that is still
                            // starting as absent.
                            mpsEngine = engine;
                            doLogin(userId);
                        }

                        @Override
                        public void onFailure(DPSError dpsError) {
                            Logger.e(TAG, "login - mpsEngine.start - onFailure, error=" + dpsError);
                            // The native error is only logged; listeners receive a generic
                            // SDK_ERROR with a fixed message.
                            postError(Errors.SDK_ERROR, "启动MPSEngine失败");
                        }
                    });
                }
            }

            @Override
            public void onError(Error error) {
                // Errors from the token accessor reach listeners unchanged, with no engine work
                // done.
                postError(error);
                Logger.e(TAG, "login - getToken - onError, " + error);
            }
        });
    }

    /**
     * Chooses between a first login and a switch. Example: with currentUserId "a", login("b") logs
     * out "a"; on success logout clears currentUserId and removes dpsAuthListener, and only then
     * performLogin("b") runs.
     */
    private void doLogin(final String newUserId) {
        Logger.i(TAG, String.format("doLogin, last userId is %s, and current userId is %s", currentUserId, newUserId));
        if (TextUtils.isEmpty(currentUserId)) {

            // 直接登录 原无账号
            Logger.i(TAG, String.format("doLogin, user %s login", newUserId));
            performLogin(newUserId);
        } else {

            // 原已登录 切换到新账号
            Logger.i(TAG, String.format("doLogin, switch user from %s to %s", currentUserId, newUserId));
            logout(new Callback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    Logger.i(TAG, "doLogin - logout - onSuccess");
                    performLogin(newUserId);
                }

                @Override
                public void onError(Error error) {
                    Logger.e(TAG, "doLogin - logout - onError, error=" + error);
                    // When the old user's logout fails, the new user is not logged in and
                    // currentUserId still names the old user.
                    postError(Errors.SDK_ERROR, "");
                }
            });
        }
    }

    /**
     * 执行登陆
     *
     * @param userId 账号
     */
    private void performLogin(final String userId) {
        // Set before the manager is obtained, so isLogin, logout and setMessageListener refer to
        // the new user even if a later step of this method fails.
        this.currentUserId = userId;

        // 获取mps管理类
        getMpsManager(userId, new Callback<MPSManager>() {
            @Override
            public void onSuccess(MPSManager mpsManager) {
                Logger.i(TAG, "performLogin - getMpsManager - onSuccess");

                if (mpsManager == null) {
                    Logger.e(TAG, "mpsManager is null");
                    postError(Errors.SDK_ERROR, "getMpsManager empty");
                    return;
                }

                DPSAuthService authService = mpsManager.getAuthService();
                if (authService == null) {
                    Logger.e(TAG, "performLogin, authService is null");
                    postError(Errors.SDK_ERROR, "getAuthService empty");
                    return;
                }

                // Detaches the previous listener from this manager's auth service before it is
                // replaced, so a manager reused across logins does not forward each event twice; a
                // failure to remove is logged and otherwise ignored.
                if (dpsAuthListener != null) {
                    try {
                        authService.removeListener(dpsAuthListener);
                    } catch (Exception e) {
                        Logger.e(TAG, "performLogin, remove auth listener error", e);
                    }
                }

                // The adapter turns the native auth callbacks into OnEngineListener calls; each
                // one below is re-dispatched to every registered observer.
                dpsAuthListener = new EngineListenerAdapter(TAG, new OnEngineListener() {
                    @Override
                    public void onConnectionStatusChanged(final DPSConnectionStatus status) {
                        // Reaching CS_AUTHED triggers the automatic group rejoin before observers
                        // hear about the status change.
                        if (status == DPSConnectionStatus.CS_AUTHED) {
                            //根据鉴权结果判断是否出于鉴权成功状态，如果出于成功状态，那么就自动重新加群
                            UserGroupRelationAop.autoJoinGroupWhenReconnectSuccess();
                        }

                        dispatchOnUiThread(new Consumer<OnEngineListener>() {
                            @Override
                            public void accept(OnEngineListener onEngineListener) {
                                onEngineListener.onConnectionStatusChanged(status);
                            }
                        });
                    }

                    @Override
                    public void onKickout(final String reason) {
                        dispatchOnUiThread(new Consumer<OnEngineListener>() {
                            @Override
                            public void accept(OnEngineListener onEngineListener) {
                                onEngineListener.onKickout(reason);
                            }
                        });
                    }

                    @Override
                    public void onError(final Error error) {
                        dispatchOnUiThread(new Consumer<OnEngineListener>() {
                            @Override
                            public void accept(OnEngineListener onEngineListener) {
                                onEngineListener.onError(error);
                            }
                        });
                    }
                });

                // A service that already holds a local login is logged out first; the listener is
                // attached and login() called only once that logout finishes.
                if (authService.isLocalLogin()) {
                    //先登出旧账号，再登录新账号
                    authService.logout(new DPSLogoutListener() {
                        @Override
                        public void onSuccess() {
                            Logger.i(TAG, "isLocalLogin - logout - login");
                            authService.addListener(dpsAuthListener);
                            authService.login();
                        }

                        @Override
                        public void onFailure(DPSError dpsError) {
                            Logger.e(TAG, "isLocalLogin - logout - login, error=" + dpsError.reason);
                            authService.addListener(dpsAuthListener);
                            authService.login();
                        }
                    });
                } else {
                    Logger.i(TAG, "performLogin - login");
                    authService.addListener(dpsAuthListener);
                    // login() reports its result only through dpsAuthListener, as
                    // connection-status changes; performLogin posts no success of its own.
                    authService.login();
                }
            }

            @Override
            public void onError(Error error) {
                Logger.e(TAG, "performLogin - getMpsManager error, error=" + error);
                postError(error);
            }
        });
    }

    /**
     * Logs out the manager of currentUserId. With no started engine or no manager for that user,
     * it clears currentUserId and reports success at once through the UI-wrapped callback; on the
     * manager path, results go to the raw callback through Util.
     */
    @Override
    public void logout(final Callback<Void> callback) {
        Logger.i(TAG, String.format("logout, current userId is %s", currentUserId));
        final UICallback<Void> uiCallback = new UICallback<>(callback);

        if (mpsEngine != null) {
            // 从mps engine中获取mpsManager
            MPSManager dpsManager = mpsEngine.getMPSManager(currentUserId);
            if (dpsManager != null) {

                // 获取鉴权service
                DPSAuthService authService = dpsManager.getAuthService();
                if (authService == null) {
                    Logger.e(TAG, "logout, authService is null");
                    // currentUserId is left unchanged here, so a later call retries the same user.
                    Util.callError(callback, Errors.SDK_ERROR);
                    return;
                }

                // 执行登出
                authService.logout(new DPSLogoutListener() {
                    @Override
                    public void onSuccess() {
                        Logger.i(TAG, String.format("logout success, current userId is %s", currentUserId));
                        // Cleared only after the native logout succeeds, which is the state
                        // doLogin relies on before logging in the next user.
                        currentUserId = null;
                        // The session's listener leaves with it, so a later user's login does not
                        // leave it on this service.
                        authService.removeListener(dpsAuthListener);
                        Util.callSuccess(callback);
                    }

                    @Override
                    public void onFailure(DPSError dpsError) {
                        Logger.e(TAG, String.format("logout fail: %s, current userId is %s", dpsError.reason, currentUserId));
                        // On failure currentUserId is kept, so isLogin and a later logout still
                        // target this user.
                        Util.callError(callback, dpsError);
                    }
                });
                return;
            }
        }

        // Covers logout before any login and logout after a failed engine start; both count as
        // success.
        Logger.w(TAG, "logout but dpsManager is null");
        currentUserId = null;
        uiCallback.onSuccess(null);
    }

    private void postError(Errors errors) {
        postError(errors, null);
    }

    /**
     * A null message falls back to the error's default text; any non-null message, including an
     * empty one, is used as given.
     */
    private void postError(Errors errors, String msg) {
        postError(new Error(errors.getCode(), msg == null ? errors.getMsg() : msg));
    }

    /**
     * Every error path in this class ends here, and each registered listener receives onError
     * through dispatchOnUiThread.
     */
    private void postError(final Error error) {
        dispatchOnUiThread(new Consumer<OnEngineListener>() {
            @Override
            public void accept(OnEngineListener listener) {
                listener.onError(error);
            }
        });
    }

    /**
     * 获取或创建MPSManager对象
     *
     * @param userId 用户ID
     */
    private void getMpsManager(final String userId, final Callback<MPSManager> callback) {
        // Reuses the manager the engine already holds for this user and returns it through
        // Util.callSuccess before any creation is tried; otherwise it creates one asynchronously
        // and forwards the native result or error to the callback.
        Logger.i(TAG, "getMpsManager, userId=" + userId);

        // Can only happen if the engine was never started; login calls performLogin only after the
        // engine is set.
        if (mpsEngine == null) { // RoomEngine引擎未创建实例，返回错误
            Logger.e(TAG, "method RoomEngine#init not called or call failure");
            Util.callError(callback, Errors.SDK_ERROR);
            return;
        }

        // 已存在则直接返回
        MPSManager dpsManager = mpsEngine.getMPSManager(userId);
        if (dpsManager != null) {
            Logger.i(TAG, "getMpsManager not empty, userId=" + userId);
            Util.callSuccess(callback, dpsManager);
            return;
        }

        Logger.i(TAG, "createMPSManager, userId=" + userId);

        // 创建mpsManager
        mpsEngine.createMPSManager(userId, new MPSManagerCreateListener() {
            @Override
            public void onSuccess(MPSManager mpsManager) {
                Logger.i(TAG, "createMPSManager success, userId=" + userId);

                // 创建成功，则直接调用回调；
                Util.callSuccess(callback, mpsManager);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                Logger.i(TAG, String.format("createMPSManager error, userId=%s, error=%s", userId, dpsError));

                // 创建失败，则直接调用回调；
                Util.callError(callback, dpsError);
            }
        });
    }

    /**
     * True only when the engine has started, a user is set, that user's manager and auth service
     * both exist, and the connection status is exactly CS_AUTHED; any other status, such as one
     * still connecting, gives false.
     */
    @Override
    public boolean isLogin() {
        if (mpsEngine == null || TextUtils.isEmpty(currentUserId)) {
            return false;
        }

        // 获取mpsManager
        MPSManager mpsManager = mpsEngine.getMPSManager(currentUserId);
        if (mpsManager == null) {
            return false;
        }

        // 获取鉴权服务类
        DPSAuthService authService = mpsManager.getAuthService();
        if (authService == null) {
            return false;
        }

        // 判断鉴权服务类状态是否是已鉴权状态
        return authService.getConnectionStatus() == DPSConnectionStatus.CS_AUTHED;
    }

    @Override
    public InteractionService getInteractionService() {
        // Delegates to the factory without checking the login state.
        return InteractionServiceFactory.getInteractionService();
    }

    @Override
    public void setMessageListener(String roomId, final OnMessageListener listener) {
        // Looks up the room module of currentUserId, so it depends on performLogin having set the
        // user; the adapter converts native room notifications for this roomId into
        // OnMessageListener calls.
        RoomModule.getModule(currentUserId).getExtInterface().
                setListener(roomId, new RoomNotificationListenerAdapter(listener));
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Runs once per engine creation, from login, after tempTokenInfo has been set. Settings
     * applied here stay with the engine for its lifetime.
     */
    private void initSetting(MPSSettingService service, EngineConfig config) {
        // 0、设置数据路径：SDK在此目录下存储数据和日志；
        File cacheDirFile = AppContext.getContext().getExternalCacheDir();
        if (cacheDirFile == null) {
            throw new RuntimeException("Access external cache dir failure.");
        }
        // The directory name is the literal "uid", not the user id; for example, an external cache
        // path ending in "/cache" gives a data path ending in "/cache/uid".
        String cacheDir = cacheDirFile.getPath() + "/uid";
        service.setDataPath(cacheDir);
        File dataDir = new File(cacheDir);
        // mkdir creates only the last level, whose parent is the cache directory just returned;
        // its boolean result is ignored.
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }

        // 设置服务的环境类型
        service.setEnvType(EnvSwitch.getDPSEnvType());

        // 1、设置业务参数：应用ID、应用Key、应用名称
        service.setAppID("_default");
        service.setAppKey("_default_app_key");
        service.setAppName(APP_NAME_4_DPS);

        // 设置应用版本号
        service.setAppVersion("1.1.0");

        // 设置设备ID，是设备的标识
        service.setDeviceId(config.deviceId);

        // 设置设备名称
        service.setDeviceName(Build.MODEL);

        // 设置设备类型
        service.setDeviceType(Build.BRAND);

        // 设置当前设备Locale
        service.setDeviceLocale(Locale.getDefault().getLanguage());

        // 设置OS Name
        service.setOSName("Android");

        // 设置OS Version
        service.setOSVersion(Build.VERSION.RELEASE);

        // 设置LonglinkServerAddress
        String url = tempTokenInfo.longLinkUrl;
        // The address comes from the token parsed in the login that created this engine.
        Logger.i(TAG, "initService, longLinkUrl=" + url);
        service.setLonglinkServerAddress(url);

        // 启用SSL证书校验
        service.setDisableSslVerify(false);

        // 设置token回调
        service.setAuthTokenCallback(new DefaultAuthTokenCallback());
    }

    /**
     * Holds the parts of the token parsed in the most recent successful login; each login replaces
     * the whole object.
     */
    private static class TempTokenInfo {
        final String accessToken;
        final String refreshToken;
        final String longLinkUrl;

        public TempTokenInfo(String accessToken, String refreshToken, String longLinkUrl) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.longLinkUrl = longLinkUrl;
        }

        @Override
        public String toString() {
            return "TempTokenInfo{" +
                    "accessToken='" + accessToken + '\'' +
                    ", refreshToken='" + refreshToken + '\'' +
                    ", longLinkUrl='" + longLinkUrl + '\'' +
                    '}';
        }
    }

    /**
     * The native layer calls this when it needs a token for a user. Every branch answers the
     * callback exactly once, with success or with code -1 and a message naming the reason.
     */
    private class DefaultAuthTokenCallback implements MPSAuthTokenCallback {

        /**
         * token回调
         */
        @Override
        public void onCallback(final String userId, final DPSAuthTokenGotCallback callback,
                               final DPSAuthTokenExpiredReason reason) {
            Logger.i(TAG, String.format("DefaultAuthTokenCallback - onCallback, userId=%s, reason=%s", userId, reason));

            // 判断鉴权错误类型
            switch (reason) {
                // Answers synchronously from the last login's tokens without fetching again;
                // tempTokenInfo is not tied to the userId passed in.
                case NO_LOCAL_TOKEN: {

                    // 当前无可用token
                    if (tempTokenInfo != null) {
                        DPSAuthToken token = new DPSAuthToken();
                        token.accessToken = tempTokenInfo.accessToken;
                        token.refreshToken = tempTokenInfo.refreshToken;
                        callback.onSuccess(token);
                    } else {
                        Logger.e(TAG, "DefaultAuthTokenCallback - tempTokenInfo empty");
                        callback.onFailure(-1, String.valueOf(reason));
                    }
                    break;
                }
                // Both reasons fall through to the same fresh fetch from tokenAccessor; the
                // long-link part of the parsed pair is dropped, and tempTokenInfo is not updated.
                case LOCAL_TOKEN_EXPIRED: // 当前token过期
                case UID_TOKEN_NOT_MATCH: // 当前uid和token不匹配
                {
                    // 获取最新的token
                    config.tokenAccessor.getToken(userId, new Callback<IToken>() {
                        @Override
                        public void onSuccess(IToken token) {
                            Pair<String, String> pair;
                            Logger.i(TAG, "DefaultAuthTokenCallback - getToken - onSuccess");
                            try {
                                pair = TokenParser.parseTokenAndUrl(token.getAccessToken());
                            } catch (Exception e) {
                                Logger.e(TAG, "DefaultAuthTokenCallback - parseTokenError", e);
                                // Example: with an expired local token and an access token the
                                // parser rejects, the message is "LOCAL_TOKEN_EXPIRED parse token
                                // error".
                                callback.onFailure(-1, String.valueOf(reason) + " parse token error");
                                return;
                            }
                            DPSAuthToken dpsAuthToken = new DPSAuthToken();
                            dpsAuthToken.accessToken = pair.first;
                            dpsAuthToken.refreshToken = token.getRefreshToken();
                            callback.onSuccess(dpsAuthToken);
                        }

                        @Override
                        public void onError(Error error) {
                            Logger.e(TAG, "DefaultAuthTokenCallback - getToken - onError, error=" + error);
                            // The message joins the reason with the accessor's error text,
                            // separated by a space.
                            callback.onFailure(-1, String.valueOf(reason) + " " + error.msg);
                        }
                    });
                    break;
                }
                // Any other expiry reason is refused without fetching a token.
                default: {

                    // 其他错误，则返回错误
                    callback.onFailure(-1, String.valueOf(reason));
                    break;
                }
            }
        }
    }
}
