package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.TestServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SignInLoginCallback;
import unnamed.UserSession;

/**
 * Third-party login: the open id and token QQ hands back (the QQ SDK's part, played here by
 * the test) sign in at user/thirdlogin.htm as platform 3; a returning user with a nickname is
 * signed in and goes to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Test
    public void qqOpenIdSignsInAReturningUser() throws Exception {
        String base = TestServers.api().baseUrl();
        // The first call with this open id creates the user and returns its uid and key.
        JSONObject known = ChatPeer.post(base + "user/thirdlogin.htm", "platform=3&openid=qq-known&access_token=t")
                .getJSONObject("data");
        // The nickname makes this a returning user with a nickname, the case that goes to the main
        // screen.
        ChatPeer.post(base + "user/modifyuser.htm", "uid=" + known.getLong("uid") + "&key=" + known.getString("key")
                + "&nickname=qqer");

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Plays the QQ SDK's success callback. The open id must match the one above so the server
        // finds the same uid.
        new SignInLoginCallback(activity).onSuccess("qq-known", "token");
        // Peek leaves the intent queued for getNextStartedActivity below.
        TestServers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(known.getLong("uid"), UserSession.getUser().getUid());
        assertEquals("qqer", UserSession.getUser().getNickname());
    }
}
