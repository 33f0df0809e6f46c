/*
 * Tests InteractionEngine together with the IM library in the same process. setUp takes the engine
 * from SecondClient.initEngine and then clears tokenRequests, so each test sees only the accessor
 * calls it triggers itself. The tests cover five cases. A second init is reported as error code
 * "2" and the first config is kept. Token requests are answered differently by reason. Recorded
 * groups are joined again on the next login, but left ones are not. A failed IM engine setup is
 * retried by the next login. TokenParser splits a token at its first "@". Group membership is
 * checked through a separate watcher client, because the engine's own user is logged out at that
 * point.
 */
package com.aliyun.aliinteraction;

import static com.aliyun.aliinteraction.SecondClient.idle;
import static com.aliyun.aliinteraction.SecondClient.login;
import static com.aliyun.aliinteraction.SecondClient.tokenRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Pair;

import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.interaction.ImGroupUser;
import com.alibaba.dingpaas.interaction.ImJoinGroupReq;
import com.alibaba.dingpaas.interaction.ImLeaveGroupReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserReq;
import com.alibaba.dingpaas.interaction.ImListGroupUserRsp;
import com.aliyun.aliinteraction.base.Callback;
import com.aliyun.aliinteraction.base.Error;
import com.aliyun.aliinteraction.listener.SimpleEngineListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * InteractionEngine's login, its answers to the IM library's token requests, and the groups
 * joined again on a new authentication.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionEngineTest {

    private InteractionEngine engine;

    @Before
    public void setUp() {
        engine = SecondClient.initEngine();
        // Cleared after initEngine, which itself adds an "init" entry, so assertions count only
        // this test's requests.
        tokenRequests.clear();
    }

    @Test
    public void secondInitPostsBizErrorAndKeepsFirstConfig() {
        List<Error> errors = new ArrayList<>();
        engine.register(new SimpleEngineListener() {
            @Override
            public void onError(Error error) {
                errors.add(error);
            }
        });
        EngineConfig other = new EngineConfig();
        // This accessor fails the test if anything uses the second config.
        other.tokenAccessor = (userId, callback) -> {
            throw new AssertionError("second config used");
        };
        engine.init(other);
        login(engine, "k1");
        // The listener receives code "2" for the repeated init, and login still asks the first
        // accessor for k1.
        assertEquals("2", errors.get(0).code);
        assertEquals("k1", tokenRequests.get(0));
    }

    @Test
    public void tokenRequestsAreAnsweredByReason() throws Exception {
        // NO_LOCAL_TOKEN, as on a new install: answered from the login's token, the accessor is
        // asked only by the login itself
        Field localTokens = DPSAuthService.class.getDeclaredField("LOCAL_TOKENS");
        // The library's static LOCAL_TOKENS map is private, so reflection is needed to empty it.
        localTokens.setAccessible(true);
        ((Map<?, ?>) localTokens.get(null)).clear();
        login(engine, "t1");
        // Only the login's own request is recorded; the library's no-local-token request is
        // answered without the accessor.
        assertEquals(Arrays.asList("t1"), tokenRequests);
        // UID_TOKEN_NOT_MATCH: the local token is t1's, so the accessor is asked anew
        tokenRequests.clear();
        login(engine, "t2");
        // t2 appears twice: once from the login, and once because the stored token still belongs
        // to t1.
        assertEquals(Arrays.asList("t2", "t2"), tokenRequests);
    }

    @Test
    public void newAuthenticationJoinsRecordedGroupsAgain() {
        login(engine, "r1");
        join("rg1");
        join("rg2");
        ImLeaveGroupReq leave = new ImLeaveGroupReq();
        leave.groupId = "rg2";
        // Leaving rg2 must drop it from the engine's record, so the relogin below does not rejoin
        // it.
        InteractionServiceFactory.getInteractionService().leaveGroup(leave, null);
        idle();
        // After logout the watcher no longer sees r1 in rg1, which proves the rejoin below is
        // real.
        engine.logout(null);
        idle();
        assertFalse(isMember("rg1"));
        login(engine, "r1");
        // The new authentication rejoins rg1 on its own, with no join call from the test.
        assertTrue(isMember("rg1"));
        assertFalse(isMember("rg2"));
    }

    @Test
    public void failedEngineSetupIsRetriedOnNextLogin() throws Exception {
        // as in a process that has made no IM engine yet
        Field mpsEngine = InteractionEngine.class.getDeclaredField("mpsEngine");
        mpsEngine.setAccessible(true);
        // With no mpsEngine, the next login has to build the IM engine from scratch.
        mpsEngine.set(engine, null);
        File storage = Environment.getExternalStorageDirectory();
        // Pointing external storage at a path that does not exist makes that setup throw.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath().resolve("missing/storage"));
        assertThrows(RuntimeException.class, () -> engine.login("x1"));
        // Once storage is restored, the same login must succeed, so the failed attempt left
        // nothing that blocks a retry.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        login(engine, "x1");
    }

    @Test
    public void tokenParserSplitsAtFirstAt() {
        // Only the first "@" separates the parts; a later "@" stays in the URL.
        Pair<String, String> pair = TokenParser.parseTokenAndUrl("tok@host:443/path@x");
        assertEquals("tok", pair.first);
        assertEquals("host:443/path@x", pair.second);
        // The four inputs are missing the "@", have an empty token, have an empty URL, or are
        // empty entirely.
        for (String bad : Arrays.asList("token-only", "@host", "tok@", "")) {
            assertThrows(IllegalArgumentException.class, () -> TokenParser.parseTokenAndUrl(bad));
        }
    }

    private static void join(String groupId) {
        ImJoinGroupReq req = new ImJoinGroupReq();
        req.groupId = groupId;
        InteractionServiceFactory.getInteractionService().joinGroup(req, null);
        idle();
    }

    private static boolean isMember(String groupId) {
        // read through another user's client: the engine's own user is logged out here
        ImListGroupUserReq req = new ImListGroupUserReq();
        req.groupId = groupId;
        // Creating the watcher logs in a second user whose listGroupUser answer is cast straight
        // to the response type.
        ImListGroupUserRsp rsp = (ImListGroupUserRsp) new SecondClient("watcher").call((m, cb) -> m.listGroupUser(req, cb));
        for (ImGroupUser user : rsp.userList) {
            // Only r1 counts; the watcher itself is not a member of these groups.
            if (user.userId.equals("r1")) {
                return true;
            }
        }
        return false;
    }
}
