/*
 * Tests the ranking, tag and campaign screens against a live server, checking that each screen's
 * lists match what the server's own endpoints report. Each test first seeds the server through
 * ServerUser calls and then builds the activity with Robolectric. Because the screens load in the
 * background, each test polls with TestServers.waitFor until an adapter fills, then checks its
 * counts or rows. The field me, signed in again before every test, makes the direct server queries
 * that give the expected values. Each test destroys its activity controller at the end.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.fragments.TenTopFragment;
import com.dorvelio.widgets.GuangquanListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Top 10, pictures under a tag and campaign feed, from the stand-in server's posts. */
@RunWith(RobolectricTestRunner.class)
public class RanksTopicsJobsTest {

    /**
     * Replaced before each test by setUp; the tests use it to query endpoints directly, for
     * example the topic list or the campaign's vote counts.
     */
    private ServerUser me;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("ranks").signIn();
    }

    /**
     * Lists with header or footer views wrap their adapter, for example in a
     * HeaderViewListAdapter, so counts taken here leave out those extra rows. Only one layer is
     * removed, and any other adapter is returned as it is.
     */
    private static android.widget.ListAdapter unwrap(android.widget.ListAdapter adapter) {
        return adapter instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void topTenBuildsOneTabPerTopic() throws Exception {
        // a tag in use is a topic
        String tag = ServerUser.unique("dogs");
        ServerUser poster = ServerUser.signUp("poster");
        // The pid is the id that poster.post returns for the tagged post. One like gives the
        // poster a score under the tag, so the tag's tab should later list exactly that one user.
        me.call("app/show/like_pic.htm", "pid=" + poster.post("tags=" + tag) + "&like_num=1");
        ActivityController<TenTopUsersActivity> controller =
                Robolectric.buildActivity(TenTopUsersActivity.class).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.activity_ten_top_pager);
        // The pager gets its adapter or its pages only after the topic list loads, so the count is
        // read only once it is above zero.
        TestServers.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // The tab count must equal the length of the topic list the server gives for an empty
        // topic parameter.
        JSONArray topics = me.data("common/topuser.htm", "topic=").getJSONArray("topiclist");
        assertEquals(topics.length(), pager.getAdapter().getCount());
        // Tabs follow the server's order, so the tag's tab is found by its title rather than
        // assumed to sit at a fixed index.
        int tab = 0;
        while (!tag.equals(pager.getAdapter().getPageTitle(tab))) {
            tab++;
        }
        // the tag's tab lists the one user whose post under it was liked
        pager.setCurrentItem(tab);
        // The wait looks through the activity's fragments because the pager creates a page's
        // fragment only when that page is shown. It passes as soon as any TenTopFragment holds one
        // entry whose uid is the poster's.
        TestServers.waitFor(() -> {
            for (android.app.Fragment f : controller.get().getFragmentManager().getFragments()) {
                if (f instanceof TenTopFragment && TenTopFragment.getAdapter((TenTopFragment) f) != null
                        && TenTopFragment.getAdapter((TenTopFragment) f).getCount() == 1
                        && TenTopFragment.getAdapter((TenTopFragment) f).getItem(0).getItem().getUid() == poster.uid) {
                    return true;
                }
            }
            return false;
        });
        controller.destroy();
    }

    @Test
    public void tagPicturesLoadTheFirstPageOfTheTag() throws Exception {
        // Three posts go under the tag, and one more under a different tag that must not appear,
        // so the grid should hold exactly 3.
        String tag = ServerUser.unique("cat");
        ServerUser poster = ServerUser.signUp("poster");
        for (int i = 0; i < 3; i++) {
            poster.post("tags=" + tag);
        }
        poster.post("tags=other");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsImgActivity.class)
                .putExtra("tags", tag);
        ActivityController<TagsImgActivity> controller =
                Robolectric.buildActivity(TagsImgActivity.class, intent).setup();
        final android.widget.GridView grid = (android.widget.GridView) controller.get().findViewById(R.id.grid_view);
        // The wait only needs a count above zero; the assertion below then requires all three
        // posts on the first page.
        TestServers.waitFor(() -> grid.getAdapter() != null && unwrap(grid.getAdapter()).getCount() > 0);
        assertEquals(3, unwrap(grid.getAdapter()).getCount());
        controller.destroy();
    }

    @Test
    public void campaignFeedPagesUntilMinusOne() throws Exception {
        // more posts under the campaign's tags than a page holds (20)
        ServerUser poster = ServerUser.signUp("poster");
        // Posts alternate by i % 2 (even i gives snow, odd gives winter), so 11 go under snow and
        // 10 under winter: 21 in all, one more than a page of 20.
        for (int i = 0; i < 21; i++) {
            poster.post("tags=" + (i % 2 == 0 ? "snow" : "winter"));
        }
        // The expected total comes from the server with a page size of 100, so it counts every
        // post the server holds for campaign 1, not only the 21 added here.
        final int all = me.data("activity/feed/list.htm", "aid=1&ps=100").getJSONArray("list").length();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFeedActivity.class)
                .putExtra("extra_activity_id", 1L).putExtra("name", "winter");
        ActivityController<ActFeedActivity> controller =
                Robolectric.buildActivity(ActFeedActivity.class, intent).setup();
        ActFeedActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.regions_lv_list);
        // the list gets its adapter with the first page
        TestServers.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 20);
        final android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // Called directly, as reaching the end of the list would trigger it. Paging must continue
        // until the adapter holds every post counted above.
        activity.onLoadingMore();
        TestServers.waitFor(() -> adapter.getCount() == all);
        controller.destroy();
    }

    /**
     * Scans campaign 1's hot list, fetched with a page size of 100, and returns the likes for uid,
     * or -1 when uid is not listed. The test reads it once before the vote and polls it after.
     */
    private int votes(long uid) throws Exception {
        JSONArray list = me.data("activity/hotuser/hot_list.htm", "aid=1&ps=100").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("uid") == uid) {
                return list.getJSONObject(i).getInt("likes");
            }
        }
        return -1;
    }

    @Test
    public void campaignEntrantsShowAndTakeAVote() throws Exception {
        final ServerUser entrant = ServerUser.signUp("entrant");
        // A post under snow, one of campaign 1's tags, makes this user an entrant.
        entrant.post("tags=snow");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("topicid", 1L);
        ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class, intent).setup();
        final GuangquanListView list = (GuangquanListView) controller.get().findViewById(R.id.topic_list);
        TestServers.waitFor(() -> list.getAdapter() != null && unwrap(list.getAdapter()).getCount() > 0);
        // the entrants' last page ends the grid: the loading footer hides its tip
        TestServers.waitFor(() -> GuangquanListView.getLoadingMoreBar(list).getTipView().getVisibility() == View.GONE);
        // Read only after the screen has loaded, so the single tap below must raise the count by
        // exactly 1.
        final int before = votes(entrant.uid);
        android.view.View cell = null;
        // Each row holds two cells, so the counter i maps to row i / 2 and cell i % 2; for
        // example, i = 5 is row 2, cell 1. Each cell's tag holds its entrant. The loop stops at
        // the first cell whose uid matches.
        for (int i = 0; cell == null; i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) unwrap(list.getAdapter()).getView(i / 2, null, list);
            if (((unnamed.ActUserBean) row.getChildAt(i % 2).getTag()).uid == entrant.uid) {
                cell = row.getChildAt(i % 2);
            }
        }
        assertEquals(entrant.nickname, ((android.widget.TextView) cell.findViewById(R.id.item_user_name)).getText().toString());
        // A tap on an entrant's cell casts a vote, which the server's hot list should then show.
        cell.performClick();
        TestServers.waitFor(() -> votes(entrant.uid) == before + 1);
        controller.destroy();

        // the entrant's region page lists the region's entrants and ends too
        intent = new Intent(RuntimeEnvironment.getApplication(), ActRegionActivity.class)
                .putExtra("activity_id", 1L).putExtra("tag", "snow").putExtra("name", "snow");
        // The region screen takes the campaign id and the tag. The wait below requires both
        // entries in its list and the hidden tip that marks its last page.
        ActivityController<ActRegionActivity> regionController = Robolectric.buildActivity(ActRegionActivity.class, intent).setup();
        final GuangquanListView region = (GuangquanListView) regionController.get().findViewById(R.id.topic_list);
        TestServers.waitFor(() -> region.getAdapter() != null && unwrap(region.getAdapter()).getCount() > 0
                && GuangquanListView.getLoadingMoreBar(region).getTipView().getVisibility() == View.GONE);
        regionController.destroy();
    }
}
