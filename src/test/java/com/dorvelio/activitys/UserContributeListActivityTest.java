package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.widgets.GuangquanListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.User;
import unnamed.UserSession;

/**
 * Who contributed to a user against the stand-in servers: the screen asks
 * personal_halo_users.htm for the user it names; a viewer who bought jewels (the test pays the
 * order) and sent a gift is listed, and the list ends.
 */
@RunWith(RobolectricTestRunner.class)
public class UserContributeListActivityTest {

    @Test
    public void aGiftsSenderIsListedAndTheListEnds() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        JSONObject target = env.signUp("contrib-target", "target");
        JSONObject viewer = env.signUp("contrib-viewer", "viewer");
        // The viewer needs jewels before a gift can be sent.
        ChatTestEnv.buyJewels(viewer.getLong("uid"), viewer.getString("key"));
        env.api.sendGift(viewer.getLong("uid"), target.getLong("uid"), 2, 1, 0);
        // The app user is the viewer. The screen still shows the target named by extra_to_uid.
        UserSession.parseUser(viewer, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserContributeListActivity.class)
                .putExtra("extra_to_uid", target.getLong("uid"));
        final UserContributeListActivity activity =
                Robolectric.buildActivity(UserContributeListActivity.class, intent).setup().get();
        // The adapter stays null until the first page arrives.
        ChatTestEnv.waitFor(() -> UserContributeListActivity.getAdapter(activity) != null, 10000);

        assertEquals(1, UserContributeListActivity.getAdapter(activity).getCount());
        // No dialog may be showing after the load.
        assertNull(ShadowDialog.getLatestDialog());
        // the last page: the footer offers no more
        GuangquanListView list = (GuangquanListView) activity.findViewById(R.id.contribute_list);
        // A GONE tip view means the footer offers no more. The single contributor fits one page.
        assertEquals(View.GONE, GuangquanListView.getLoadingMoreBar(list).getTipView().getVisibility());

        // a tap on the contributor's avatar opens their profile
        UserContributeListActivity.getAdapter(activity).getView(0, null, list).findViewById(R.id.user_avatar).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        // The profile gets the contributor as a serialized User under user_bean.
        assertEquals(viewer.getLong("uid"), ((User) next.getSerializableExtra("user_bean")).getUid());
    }
}
