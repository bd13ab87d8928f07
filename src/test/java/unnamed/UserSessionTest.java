/*
 * Exercises UserSession's static session state: saving a user, the rules of needLogin, a login
 * reply parsed through LoginRequest that fills the session, and the forced logout on status -101.
 * Because the state is static and shared across tests, each test first logs out or stores a user
 * instead of relying on test order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.dorvelio.activitys.SignInActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UserSession.needLogin, the login reply that fills the session, and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Saves a user with the given uid, key and nickname; the tests vary only the nickname to move
     * needLogin between its outcomes.
     */
    private static void store(long uid, String key, String nickname) {
        UserSession.getUser();
        User user = new User();
        user.setUid(uid);
        user.setKey(key);
        user.setNickname(nickname);
        UserSession.saveUser(user);
    }

    @Test
    public void needLoginWithNothingStored() {
        UserSession.logout();
        assertTrue(UserSession.needLogin());
    }

    @Test
    public void noLoginNeededForCompleteUser() {
        store(1001L, "k-1001", "小明");
        assertFalse(UserSession.needLogin());
        assertEquals(1001L, UserSession.getUser().getUid());
    }

    @Test
    public void userWithoutNicknameNeedsLoginAndIsCleared() {
        // An empty nickname counts as an incomplete user: needLogin returns true and the stored
        // user is cleared, so getUser(true) then gives uid 0.
        store(1001L, "k-1001", "");
        assertTrue(UserSession.needLogin());
        assertEquals(0L, UserSession.getUser(true).getUid());
    }

    @SuppressWarnings("unchecked")
    private static ApiResult loginReply(String json) {
        // Only the reply body drives the parse; the phone and password just let the request be
        // built.
        LoginRequest request = new LoginRequest(null, "13800000000", "abcdef");
        // Calling parseNetworkResponse directly skips the network, yet parsing still saves the
        // user into the session, which the next test checks.
        Response<Object> response = request.parseNetworkResponse(
                new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));
        return (ApiResult) response.result;
    }

    @Test
    public void loginReplyIsStoredInSession() {
        UserSession.logout();
        ApiResult reply = loginReply("{\"status\":200,\"msg\":\"ok\",\"data\":{\"uid\":1001,"
                + "\"key\":\"k-1001\",\"nickname\":\"小明\",\"gender\":2,\"usersig\":\"sig-1\"}}");

        assertEquals(200, reply.code);
        User stored = UserSession.getUser(true);
        assertEquals(1001L, stored.getUid());
        assertEquals("k-1001", stored.getKey());
        assertEquals("小明", stored.getNickname());
        assertEquals(2, stored.getGender());
        assertFalse(UserSession.needLogin());
    }

    @Test
    public void refusedLoginLeavesSessionEmpty() {
        UserSession.logout();
        // A refused reply carries its status and message into ApiResult.code and message and
        // stores no user.
        ApiResult reply = loginReply("{\"status\":-2,\"msg\":\"密码错误\"}");

        assertEquals(-2, reply.code);
        assertEquals("密码错误", reply.message);
        assertTrue(UserSession.needLogin());
    }

    @Test
    public void forcedLogoutClearsSessionAndOpensSignIn() {
        store(1001L, "k-1001", "小明");
        ActivityTracker.finishAll();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // Status -101 on any reply: the session is over.
        UserSession.handleErrorCode(-101);
        // Idling runs the work handleErrorCode posted, including starting the sign-in screen,
        // before the assertions read its effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0L, UserSession.getUser().getUid());
        assertTrue(UserSession.needLogin());
        // The new sign-in screen is started from the activity that was open when the session
        // ended.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
