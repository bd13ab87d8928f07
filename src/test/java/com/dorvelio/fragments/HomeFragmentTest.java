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
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.TopicActivity;
import com.dorvelio.widgets.CustomConvenientBanner;
import com.dorvelio.widgets.GuangquanListView;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChatRoomInfo;
import unnamed.ContentInfoListRequest;
import unnamed.DetailBean;
import unnamed.FindRecommendRequest;
import unnamed.TypedValue2;

/** J18: the home banners and the list of hot lives and subjects. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static TypedValue2 ok(Object data) {
        TypedValue2 value = new TypedValue2();
        value.code = 200;
        value.data = data;
        return value;
    }

    private static DetailBean entry(String name) {
        DetailBean bean = new DetailBean();
        bean.cover = name;
        bean.owners = new ArrayList<DetailBean.Owner>();
        return bean;
    }

    @Test
    public void showsTheBannersAndTheListAndOpensATappedTopicBanner() throws Exception {
        ServerUser.signUp("home").post("content=home");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.getFragmentManager().executePendingTransactions();
        final HomeFragment fragment = (HomeFragment) host.getFragmentManager().findFragmentByTag("0");
        // the tab's own banners and first page come before the ones given here
        TestServers.waitFor(() -> fragment.getView().findViewById(R.id.home_banner).getVisibility() == View.VISIBLE
                && !HomeFragment.getRefreshView(fragment).isRefreshing());

        ChatRoomInfo topic = new ChatRoomInfo();
        topic.setUrl("12");
        topic.setViewers(6);
        topic.setCover("topic");
        fragment.onSuc(FindRecommendRequest.requestId, ok(Arrays.asList(topic)));
        View banner = fragment.getView().findViewById(R.id.home_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        List<DetailBean> page = Arrays.asList(entry("a"), entry("b"));
        fragment.onSuc(ContentInfoListRequest.requestCode, ok(page));
        GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.home_lv_content);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // banner type 6 without a topic URL opens the topic of its id
        View pager = ((CustomConvenientBanner) banner).getViewPager();
        shadowOf(host).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("topicid", 0));
    }
}
