package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;

/** J22 top 10, J20 pictures under a tag and J21 campaign feed, each from its first request. */
@RunWith(RobolectricTestRunner.class)
public class RanksTopicsJobsTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(604L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static String pic(long pid) {
        return "{\"pid\":" + pid + ",\"avgscore\":0,\"groupname\":\"\",\"pic_url_m\":\"http://img.example/" + pid
                + ".jpg\",\"uid\":7}";
    }

    private static String pics(int from, int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                list.append(',');
            }
            list.append(pic(from + i));
        }
        return list.toString();
    }

    @Test
    public void topTenBuildsOneTabPerTopic() throws Exception {
        api.answer("common/topuser.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":-1,\"list\":[],"
                + "\"topiclist\":[{\"id\":1,\"name\":\"cats\",\"sort\":1},{\"id\":2,\"name\":\"dogs\",\"sort\":2}]}}");
        ActivityController<TenTopUsersActivity> controller =
                Robolectric.buildActivity(TenTopUsersActivity.class).setup();
        TenTopUsersActivity activity = controller.get();
        List<FakeApi.Call> calls = api.await("common/topuser.htm", 1);
        assertEquals("0", calls.get(0).param("lastid"));
        assertEquals("0", calls.get(0).param("topic"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_ten_top_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("dogs", pager.getAdapter().getPageTitle(1));
        controller.destroy();
    }

    @Test
    public void tagPicturesLoadTheFirstPageOfTheTag() throws Exception {
        api.answer("search/tagconverge.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":77,\"list\":["
                + pics(1, 3) + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagsImgActivity.class)
                .putExtra("tags", "cat");
        ActivityController<TagsImgActivity> controller =
                Robolectric.buildActivity(TagsImgActivity.class, intent).setup();
        TagsImgActivity activity = controller.get();
        List<FakeApi.Call> calls = api.await("search/tagconverge.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("0", calls.get(0).param("lastid"));
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.grid_view);
        android.widget.ListAdapter adapter = grid.getAdapter();
        if (adapter instanceof android.widget.WrapperListAdapter) {
            adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(3, adapter.getCount());
        controller.destroy();
    }

    @Test
    public void campaignFeedPagesUntilMinusOne() throws Exception {
        api.answer("activity/feed/list.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":12,\"list\":["
                + pics(1, 2) + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFeedActivity.class)
                .putExtra("extra_activity_id", 9L).putExtra("name", "summer");
        ActivityController<ActFeedActivity> controller =
                Robolectric.buildActivity(ActFeedActivity.class, intent).setup();
        ActFeedActivity activity = controller.get();
        List<FakeApi.Call> calls = api.await("activity/feed/list.htm", 1);
        assertEquals("9", calls.get(0).param("aid"));
        assertEquals("0", calls.get(0).param("lastid"));
        ListView list = (ListView) activity.findViewById(R.id.regions_lv_list);
        android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());

        api.answer("activity/feed/list.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":-1,\"list\":["
                + pics(3, 1) + "]}}");
        activity.onLoadingMore();
        calls = api.await("activity/feed/list.htm", 2);
        assertEquals("12", calls.get(1).param("lastid"));
        assertEquals(3, adapter.getCount());
        controller.destroy();
    }
}
