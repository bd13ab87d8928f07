package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.fragments.RichListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserEntry;
import unnamed.UserSession;

/**
 * The rich and charm lists: the first tab shows the day ranking the server gives
 * (get_time_count_top.htm, is_rich 0: the receivers of gifts, by the halo received), and its total
 * tab the users by the halo they hold (hot_users.htm); the second tab shows the senders of gifts
 * (is_rich 1), and the title button opens the total ranking. A host's likes don't count: a fan who
 * bought jewels (the test pays the order) sends gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class RichListsActivityTest {

    /** The score a list shows for uid, or -1 when it doesn't list uid. */
    private static long scoreOf(ListView list, long uid) {
        // The score a list shows is kept in the entry's id field.
        int i = position(list, uid);
        return i < 0 ? -1 : ((UserEntry) list.getAdapter().getItem(i)).id;
    }

    /** The row that lists uid, or -1. */
    private static int position(ListView list, long uid) {
        // A list with no adapter yet lists nobody.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserEntry && ((UserEntry) item).user.getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void firstTabShowsTheDayRanking() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        JSONObject host = env.signUp("rich-host", "star");
        String auth = "uid=" + host.getLong("uid") + "&key=" + host.getString("key");
        // Creates a room and puts it on air, so the gift below is sent inside a live room.
        long rid = ChatPeer.post(env.api.baseUrl() + "app/qlss/create_live.htm", auth).getJSONObject("data")
                .getJSONObject("live_info").getLong("rid");
        ChatPeer.post(env.api.baseUrl() + "app/qlss/publive.htm", auth + "&rid=" + rid + "&title=show");
        JSONObject fan = env.signUp("rich-fan", "fan");
        String fanAuth = "uid=" + fan.getLong("uid") + "&key=" + fan.getString("key");
        // Five likes from the fan, which must not add to the host's score of 10.
        ChatPeer.post(env.api.baseUrl() + "app/lss/like_live.htm", fanAuth + "&rid=" + rid + "&like_num=5");
        // the fan buys 60 jewels and sends the host a kiss (10) in the room
        ChatTestEnv.buyJewels(fan.getLong("uid"), fan.getString("key"));
        env.api.sendGift(fan.getLong("uid"), host.getLong("uid"), 2, 1, rid);
        // and another host three flowers (3), off air
        JSONObject other = env.signUp("rich-other", "other");
        // Room 0 sends the gift with no room, off air.
        env.api.sendGift(fan.getLong("uid"), other.getLong("uid"), 1, 3, 0);
        UserSession.parseUser(fan, null);

        final RichListsActivity activity = Robolectric.buildActivity(RichListsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.intst_lv_users);
        final long uid = host.getLong("uid");
        // Waits up to 10 seconds for the host to appear.
        ChatTestEnv.waitFor(() -> scoreOf(list, uid) >= 0, 10000);
        // the charm list counts the halo from gifts, not likes
        assertEquals(10L, scoreOf(list, uid));

        // the charm list's total tab (type 4, hot_users.htm) ranks by the halo held, on air or not
        activity.findViewById(R.id.tv_rich_total).performClick();
        final long otherUid = other.getLong("uid");
        // The total tab's fragment and its list only exist once the tab has been opened, so
        // tabList is null until then.
        ChatTestEnv.waitFor(() -> tabList(activity, false, 4) != null && scoreOf(tabList(activity, false, 4), otherUid) >= 0, 10000);
        ListView total = tabList(activity, false, 4);
        assertEquals(10L, scoreOf(total, uid));
        assertEquals(3L, scoreOf(total, otherUid));
        // The higher halo ranks first: 10 before 3.
        assertTrue(position(total, uid) < position(total, otherUid));

        // the rich tab (is_rich 1) ranks the senders of gifts
        activity.findViewById(R.id.nav_right).performClick();
        ChatTestEnv.waitFor(() -> tabList(activity, true, 1) != null && scoreOf(tabList(activity, true, 1), fan.getLong("uid")) >= 0, 10000);
        // 13 is 10 for the kiss plus 3 for the flowers, all sent by the fan.
        assertEquals(13L, scoreOf(tabList(activity, true, 1), fan.getLong("uid")));
        // The host sent no gifts, so the rich list leaves it out.
        assertEquals(-1L, scoreOf(tabList(activity, true, 1), uid));
    }

    /**
     * Finds the fragment by its "extra_isrich" and "extra_type" arguments. Gives null until that
     * fragment has a view.
     */
    private static ListView tabList(RichListsActivity activity, boolean rich, int type) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof RichListFragment && f.getArguments().getBoolean("extra_isrich") == rich
                    && f.getArguments().getInt("extra_type") == type && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.intst_lv_users);
            }
        }
        return null;
    }

    @Test
    public void titleButtonOpensTheTotalRanking() throws Exception {
        RichListsActivity activity = Robolectric.buildActivity(RichListsActivity.class).setup().get();
        activity.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RichTotalActivity.class.getName(), next.getComponent().getClassName());
    }
}
