package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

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
 * Albums (J59): opening an album shows the detail the server gives for the album's sid
 * (get_subject_detail): the stand-in's subject 1 "City lights", with the host who went live
 * under it as the album's user.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void openingAnAlbumShowsItsDetail() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        JSONObject host = env.signUp("album-host", "night owl");
        String auth = "uid=" + host.getLong("uid") + "&key=" + host.getString("key");
        long rid = ChatPeer.post(env.api.baseUrl() + "app/qlss/create_live.htm", auth).getJSONObject("data")
                .getJSONObject("live_info").getLong("rid");
        ChatPeer.post(env.api.baseUrl() + "app/qlss/publive.htm", auth + "&rid=" + rid + "&title=show&sid=1");
        UserSession.parseUser(env.signUp("album-viewer", "viewer"), null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("param_sid", "1");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.album_title);
        ChatTestEnv.waitFor(() -> title.getText().length() > 0, 10000);
        assertEquals("City lights", title.getText().toString());
        assertEquals("Show your city at night", ((TextView) activity.findViewById(R.id.album_desc)).getText().toString());
        assertEquals("night owl", ((TextView) activity.findViewById(R.id.album_user_name)).getText().toString());
    }
}
