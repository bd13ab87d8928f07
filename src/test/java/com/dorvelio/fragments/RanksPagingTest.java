/*
 * Drives PreRanksActivity against the server's day rank. The first test posts more topics than one
 * page holds, checks 20 rows and then up to 40 after a load-more, and checks that a row starts
 * SubRankActivity with that topic and day. The second test checks that the left title button on
 * today's ranks opens DiscoverActivity on its second page.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.DiscoverActivity;
import com.dorvelio.activitys.PreRanksActivity;
import com.dorvelio.activitys.SubRankActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.RankListAdapter;

/** Day ranks: a day's topics (one per tag posted that day), paged by the server's cursor; a row opens the topic's rank. */
@RunWith(RobolectricTestRunner.class)
public class RanksPagingTest {

    @Test
    public void pagesTheDayByCursorAndOpensATopic() throws Exception {
        // more topics today than a page holds (20): a post with 25 tags
        StringBuilder tags = new StringBuilder();
        String tag = ServerUser.unique("r");
        // Each tag is the same base plus its index, so the one post yields 25 different topics for
        // today.
        for (int i = 0; i < 25; i++) {
            // %23 is the URL-encoded '#', placed only before the second and later tags; for i = 0
            // and 1 this gives base0%23base1.
            tags.append(i == 0 ? "" : "%23").append(tag).append(i);
        }
        ServerUser.signUp("poster").post("tags=" + tags);
        ServerUser me = ServerUser.signUp("ranker").signIn();
        // The same day string goes both to the server query and to the activity's extra_day, so
        // the expected list and the shown list are for the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Formatting in GMT+8 means that near midnight the day can differ from the machine's local
        // date.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String day = format.format(new Date());
        // One request with ps=100 gives the expected topic order and total, which later check the
        // paging and the row tap.
        final JSONArray topics = me.data("common/dayrank.htm", "ps=100&day=" + day).getJSONArray("topics");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreRanksActivity.class).putExtra("extra_day", day);
        ActivityController<PreRanksActivity> controller = Robolectric.buildActivity(PreRanksActivity.class, intent).setup();
        PreRanksActivity activity = controller.get();
        // The fragment is looked up by the tag "preranks", so the activity has to add it under
        // that tag.
        RanksFragment fragment = (RanksFragment) activity.getFragmentManager().findFragmentByTag("preranks");
        final ListView list = (ListView) activity.findViewById(R.id.ranks_lv_topics);
        // The adapter can still be null before the first load, which is why it is checked before
        // the cast.
        TestServers.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        final RankListAdapter adapter = (RankListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(20, adapter.getCount());

        // A load-more appends the next cursor page. With 25 topics today the total becomes 25;
        // with 45 it is capped at 40, two pages of 20.
        fragment.onLoadingMore();
        TestServers.waitFor(() -> adapter.getCount() > 20);
        assertEquals(Math.min(40, topics.length()), adapter.getCount());

        // the header is row 0, so row 3 is the third topic
        list.performItemClick(null, 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubRankActivity.class.getName(), next.getComponent().getClassName());
        // Topic index 2 is the third topic, and it matches list position 3 because of the header.
        assertEquals(topics.getJSONObject(2).getLong("topicid"), next.getLongExtra("topicid", 0));
        assertEquals(day, next.getStringExtra("time"));
        controller.destroy();
    }

    @Test
    public void todaysBackOpensDiscoverWithItsFeed() throws Exception {
        ServerUser.signUp("discoverer").signIn();
        // Without an extra_day the activity shows today's ranks, which is the case where the back
        // button leads to Discover.
        PreRanksActivity ranks = Robolectric.buildActivity(PreRanksActivity.class).setup().get();
        ranks.findViewById(R.id.title_left_btn).performClick();
        Intent next = shadowOf(ranks).getNextStartedActivity();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, next).setup().get();
        // Idling the main looper lets posted work, such as the pager's page switch, run before the
        // current item is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((android.support.v4.view.ViewPager) discover.findViewById(R.id.discover_vp_content)).getCurrentItem());
    }
}
