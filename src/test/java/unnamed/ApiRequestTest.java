/*
 * Checks two parts of ApiRequest through FollowUserRequest. First, getUrl joins the api2Server
 * base stored in SharedPrefs with the request path. Second, a reply with status -101 passed to
 * parseNetworkResponse clears the saved user and starts SignInActivity. The second test first
 * saves a user and starts a BaseActivity, so there is a session to end and a running activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.dorvelio.activitys.BaseActivity;
import com.dorvelio.activitys.SignInActivity;
import com.dorvelio.base.GuangQuanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ApiRequest: the URL is a stored server base plus the path; reply codes go to UserSession. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @Test
    public void urlIsServerKeyPlusPath() {
        // The expected value is built from the same stored string, so the assertion holds whatever
        // base the prefs start with.
        FollowUserRequest request = new FollowUserRequest(7L, 1, null);
        assertEquals(SharedPrefs.getString("prefs_file", SharedPrefs.ServerKeys.api2Server) + "user/follow.htm",
                request.getUrl());

        // a run points the key at a stand-in server by writing the pref
        SharedPrefs.put("prefs_file", SharedPrefs.ServerKeys.api2Server.key, "http://127.0.0.1:8089/");
        assertEquals("http://127.0.0.1:8089/user/follow.htm", new FollowUserRequest(7L, 1, null).getUrl());
    }

    @Test
    public void kickOutCodeEndsSessionAndOpensSignIn() {
        User user = new User();
        user.setUid(42L);
        user.setKey("k42");
        user.setNickname("nick");
        UserSession.getUser(true);
        UserSession.saveUser(user);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        FollowUserRequest request = new FollowUserRequest(7L, 1, null);
        Response<?> response = request.parseNetworkResponse(
                new NetworkResponse("{\"status\":-101,\"msg\":\"kicked\"}".getBytes()));
        assertEquals(-101, ((ApiResult) response.result).code);
        // Idling runs anything the parse posted to the main looper before the session and the
        // started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // A uid of 0 from loadUserInfo shows the saved user was cleared.
        assertEquals(0L, UserSession.loadUserInfo().getUid());
        Intent next = shadowOf(GuangQuanApplication.getInstance()).getNextStartedActivity();
        // The sign-in intent may be started from the application or from the activity, so the
        // activity's shadow is checked when the application has none.
        if (next == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
