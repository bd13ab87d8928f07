/*
 * Robolectric tests for IntstUsersFragment inside RecommendUsersActivity, found through
 * R.id.reusers_content with its list at intst_lv_users. The first test waits for the server's own
 * first page, then feeds a hand-built UserFeedsPage to handleSuccess and checks the adapter's
 * rows, its lastId, a relation event and a picture tap. The second test keeps calling onLoadMore
 * against the test server until the loading-more bar hides.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.activitys.RecommendUsersActivity;
import com.dorvelio.widgets.GuangquanListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedCache;
import unnamed.FeedItem;
import unnamed.KeyTypePair;
import unnamed.ApiResult;
import unnamed.User;
import unnamed.UserCareAdapter;
import unnamed.UserFeeds;
import unnamed.UserFeedsPage;

/** Hot and recommended users, a row of pictures per user. */
@RunWith(RobolectricTestRunner.class)
public class IntstUsersFragmentTest {

    /**
     * Builds one row with the given uid and number of pictures; timestamps are uid*10+i, so
     * user(1, 3) gets 10, 11 and 12 and user(2, 1) gets 20, and each URL is unique per user and
     * index.
     */
    private static UserFeeds user(long uid, int pictures) {
        UserFeeds row = new UserFeeds();
        row.user = new User();
        row.user.setNickname("user" + uid);
        row.user.setUid(uid);
        row.feeds = new ArrayList<FeedItem>();
        for (int i = 0; i < pictures; i++) {
            FeedItem feed = new FeedItem();
            feed.setTimestamp(uid * 10 + i);
            feed.setUrl("http://pic.example/" + uid + "/" + i);
            row.feeds.add(feed);
        }
        return row;
    }

    @Test
    public void pagesTheUsersAndOpensATappedPicture() throws Exception {
        ServerUser.signUp("care");
        RecommendUsersActivity host = Robolectric.buildActivity(RecommendUsersActivity.class).setup().get();
        IntstUsersFragment fragment = (IntstUsersFragment) host.getFragmentManager().findFragmentById(R.id.reusers_content);
        final GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.intst_lv_users);
        // the screen's own first page (user/refollow.htm) comes before the one given here
        TestServers.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);

        UserFeedsPage page = new UserFeedsPage();
        page.lastId = 20L;
        page.userFeeds = new ArrayList<UserFeeds>(Arrays.asList(user(1, 3), user(2, 1)));
        ApiResult value = new ApiResult();
        value.code = 200;
        value.data = page;
        // After the server's first page, a count of exactly 2 below means this reply replaced
        // those rows instead of being appended to them.
        fragment.handleSuccess(0L, value);

        // The list wraps its adapter in a HeaderViewListAdapter for its header and footer, so it
        // must be unwrapped to reach UserCareAdapter.
        ListAdapter wrapped = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        UserCareAdapter adapter = (UserCareAdapter) wrapped;
        assertEquals(2, adapter.getCount());
        // the next page continues from the reply's lastid
        assertEquals(20L, adapter.lastId);

        // a follow made elsewhere reaches the row
        adapter.onEventMainThread(new KeyTypePair(2L, 1));
        // The event carries uid 2 and relation 1; row 1 is user(2, 1), so its relation becomes 1
        // while row 0 is left alone.
        assertEquals(1, adapter.getItem(1).user.getRelation());

        // tapping the second picture of the first user opens that user's pictures at 1
        android.view.View row = adapter.getView(0, null, list);
        // pic1 is the picture at index 1 of user 1's three feeds, hence feed_position 1 in the
        // intent.
        row.findViewById(R.id.user_care_pic1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedDetailFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("feed_position", -1));
        // The detail screen is handed the same list object through the static FeedCache, not a
        // copy.
        assertSame(adapter.getItem(0).feeds, FeedCache.feeds);
        // Runs the tasks the click posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The recommended users (user/refollow.htm) page on until the reply's lastid ends the list. */
    @Test
    public void usersPageToTheirEnd() throws Exception {
        ServerUser.signUp("viewer").signIn();
        // A second account gives the server someone to recommend to the signed-in viewer.
        ServerUser.signUp("hot");
        RecommendUsersActivity host = Robolectric.buildActivity(RecommendUsersActivity.class).setup().get();
        final IntstUsersFragment fragment = (IntstUsersFragment) host.getFragmentManager().findFragmentById(R.id.reusers_content);
        final GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.intst_lv_users);
        // Each poll asks for another page, so paging advances until the reply's lastid stops it.
        TestServers.waitForWithClock(() -> {
            fragment.onLoadMore();
            // The outer adapter's count includes header and footer views, so only a count above
            // their sum shows real user rows.
            return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                    && GuangquanListView.getLoadingMoreBar(list).getTipView().getVisibility() == View.GONE;
        });
    }
}
