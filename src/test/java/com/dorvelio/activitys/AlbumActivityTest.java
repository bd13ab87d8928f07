package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * Albums: opening an album shows the detail the server gives for the album's sid
 * (get_subject_detail): the stand-in's subject 1 "City lights", with the host who went live
 * under it as the album's user; its sign-ups' and lives' lists open with their titles.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /**
     * create_live returns the new room's id under data.live_info.rid, and publive needs that rid
     * with the same uid and key; sid=1 files the live under the album opened below.
     */
    private static void goLive(ChatTestEnv env, String openid, String nickname) throws Exception {
        JSONObject host = env.signUp(openid, nickname);
        String auth = "uid=" + host.getLong("uid") + "&key=" + host.getString("key");
        long rid = ChatPeer.post(env.api.baseUrl() + "app/qlss/create_live.htm", auth).getJSONObject("data")
                .getJSONObject("live_info").getLong("rid");
        ChatPeer.post(env.api.baseUrl() + "app/qlss/publive.htm", auth + "&rid=" + rid + "&title=show&sid=1");
    }

    @Test
    public void openingAnAlbumShowsItsDetail() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        // The nine signers go live before "night owl", so the host the test expects as the album's
        // user is the last to go live under sid 1.
        for (int i = 0; i < 9; i++) {
            goLive(env, "album-signer" + i, "signer" + i);
        }
        goLive(env, "album-host", "night owl");
        // Makes the viewer the app's session user before the screen is built, so its request
        // carries a signed-in user.
        UserSession.parseUser(env.signUp("album-viewer", "viewer"), null);

        // The sid travels as the string "1" in the extra param_sid, not as a number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("param_sid", "1");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.album_title);
        // The detail arrives asynchronously, so the title is empty until the reply is applied; the
        // wait is bounded by 10000.
        ChatTestEnv.waitFor(() -> title.getText().length() > 0, 10000);
        assertEquals("City lights", title.getText().toString());
        assertEquals("Show your city at night", ((TextView) activity.findViewById(R.id.album_desc)).getText().toString());
        assertEquals("night owl", ((TextView) activity.findViewById(R.id.album_user_name)).getText().toString());

        // the sign-ups' and the lives' "more" open their lists, titled with the album's title and the lives' heading
        assertEquals("City lights", ((TextView) activity.findViewById(R.id.item_title)).getText().toString());
        // getNextStartedActivity removes the intent it returns, so the next click's intent is read
        // on its own below.
        activity.findViewById(R.id.album_users_more).performClick();
        assertEquals("City lights", titleOf(AlbumRecommendUsersActivity.class,
                shadowOf(activity).getNextStartedActivity(), R.id.list_user_title));
        activity.findViewById(R.id.more).performClick();
        assertEquals("正在直播", titleOf(AlbumLiveActivity.class,
                shadowOf(activity).getNextStartedActivity(), R.id.title_view));
    }

    /**
     * Asserts the intent targets the expected screen, builds that screen from the intent and reads
     * title_txt inside the given title view.
     */
    private static String titleOf(Class<? extends Activity> screen, Intent started, int titleViewId) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(screen, started).setup().get();
        return ((TextView) list.findViewById(titleViewId).findViewById(R.id.title_txt)).getText().toString();
    }
}
