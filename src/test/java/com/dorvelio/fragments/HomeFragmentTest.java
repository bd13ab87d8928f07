/*
 * Runs HomeFragment inside MainActivity, which registers it under tag "0", and checks its banner
 * pager and content list. The first test lets the fragment's own first load settle, then feeds it
 * results directly through onSuc with request ids and payloads wrapped by ok, and taps the banner.
 * The second creates a live and tagged posts on the server, lets the fragment load them, and
 * follows each tap or click to the activity it starts. Started activities are read from the
 * Robolectric shadow of the host.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.TopicActivity;
import com.dorvelio.widgets.CustomConvenientBanner;
import com.dorvelio.widgets.GuangquanListView;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChatRoomInfo;
import unnamed.ContentInfoListRequest;
import unnamed.DetailBean;
import unnamed.FeedCache;
import unnamed.FindRecommendRequest;
import unnamed.ApiResult;

/** The home banners and the list of hot lives and subjects. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Wraps data in an ApiResult with code 200, the form onSuc receives for a successful request.
     */
    private static ApiResult ok(Object data) {
        ApiResult value = new ApiResult();
        value.code = 200;
        value.data = data;
        return value;
    }

    /**
     * The bean has only a cover and an empty owners list.
     */
    private static DetailBean entry(String name) {
        DetailBean bean = new DetailBean();
        bean.cover = name;
        bean.owners = new ArrayList<DetailBean.Owner>();
        return bean;
    }

    @Test
    public void showsTheBannersAndTheListAndOpensATappedTopicBanner() throws Exception {
        // A post by a fresh user gives the tab's own first load something to show before the test
        // hands in its own data.
        ServerUser.signUp("home").post("content=home");
        // Fresco is set up once per JVM; hasBeenInitialized keeps later tests from initializing it
        // again.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running pending transactions makes the fragment that setup added findable by its tag
        // right away.
        host.getFragmentManager().executePendingTransactions();
        final HomeFragment fragment = (HomeFragment) host.getFragmentManager().findFragmentByTag("0");
        // the tab's own banners and first page come before the ones given here
        TestServers.waitFor(() -> fragment.getView().findViewById(R.id.home_banner).getVisibility() == View.VISIBLE
                && !HomeFragment.getRefreshView(fragment).isRefreshing());

        ChatRoomInfo topic = new ChatRoomInfo();
        // url "12" is what the tap later turns into the topicid extra 12L.
        topic.setUrl("12");
        topic.setViewers(6);
        topic.setCover("topic");
        fragment.onSuc(FindRecommendRequest.requestId, ok(Arrays.asList(topic)));
        View banner = fragment.getView().findViewById(R.id.home_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        List<DetailBean> page = Arrays.asList(entry("a"), entry("b"));
        // Two entries give the wrapped adapter a count of 2. getWrappedAdapter leaves out the
        // header and footer rows that HeaderViewListAdapter adds.
        fragment.onSuc(ContentInfoListRequest.requestCode, ok(page));
        GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.home_lv_content);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // banner type 6 without a topic URL opens the topic of its id
        View pager = ((CustomConvenientBanner) banner).getViewPager();
        // Earlier starts, such as any from setup, are cleared so getNextStartedActivity returns
        // the one from this tap.
        shadowOf(host).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 30 ms apart are the same gesture that tap sends.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("topicid", 0));
    }

    /**
     * Sends a down at (5, 5) and an up 30 ms later at the same point to the pager, which takes
     * them as a tap on its current page.
     */
    private static void tap(View pager) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** From the stand-in: a live's banner opens its host, a picture's its post; a subject's row opens its album and user, 预约 follows the user. */
    @Test
    public void bannersAndSubjectRowsOpenWhatTheyName() throws Exception {
        // Only this user signs in, so the follow sent from the appointment button is its own,
        // which getuser's relation later shows.
        ServerUser me = ServerUser.signUp("home").signIn();
        ServerUser host = ServerUser.signUp("host");
        // data returns the response's data object; the rid from create_live is the room that
        // publive then opens with a title.
        long rid = host.data("app/qlss/create_live.htm", "").getJSONObject("live_info").getLong("rid");
        host.call("app/qlss/publive.htm", "rid=" + rid + "&title=show");
        // subject 1 of the catalog gathers the posts tagged "night"; with more than one poster its row
        // features the newest
        ServerUser.signUp("early").post("content=dusk&tags=night");
        // This user posts last under the tag, so its post is the newest and the subject row
        // features it, which the avatar click checks.
        ServerUser poster = ServerUser.signUp("night");
        poster.post("content=dark&tags=night");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getFragmentManager().executePendingTransactions();
        HomeFragment fragment = (HomeFragment) activity.getFragmentManager().findFragmentByTag("0");
        final View banner = fragment.getView().findViewById(R.id.home_banner);
        final GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.home_lv_content);
        TestServers.waitForWithClock(() -> banner.getVisibility() == View.VISIBLE
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);

        // the newest live comes first
        android.support.v4.view.ViewPager pager = ((CustomConvenientBanner) banner).getViewPager();
        tap(pager);
        assertEquals(host.uid, shadowOf(activity).getNextStartedActivity().getLongExtra("to_uid", 0));
        // The banner list is fetched again to find the index of the first type-4 entry. picture
        // counts the pages from the first banner, which is the live.
        JSONArray banners = me.call("common/findNewRecommend.htm", "").getJSONArray("data");
        int picture = 0;
        while (banners.getJSONObject(picture).getInt("type") != 4) {
            picture++;
        }
        // picture is added to the current item rather than set outright, so the jump is measured
        // from wherever the pager stands.
        pager.setCurrentItem(pager.getCurrentItem() + picture, false);
        tap(pager);
        assertEquals(FeedDetailFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tap hands the picture's post on through FeedCache.feeds, so the first feed's
        // timestamp equals that banner's rid.
        assertEquals(banners.getJSONObject(picture).getLong("rid"), FeedCache.feeds.get(0).getTimestamp());

        // Row 0 of the wrapped adapter is subject 1's row; it is built fresh so its click
        // listeners are bound.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        row.performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("param_sid"));
        row.findViewById(R.id.item_user_avatar).performClick();
        assertEquals(poster.uid, shadowOf(activity).getNextStartedActivity().getLongExtra("to_uid", 0));
        row.findViewById(R.id.item_appointment).performClick();
        // Following goes through the server, so the test polls getuser until relation is no longer
        // 0.
        TestServers.waitForWithClock(() -> me.data("user/getuser.htm", "to_uid=" + poster.uid).getInt("relation") != 0);
    }
}
