package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.activitys.SearchResultActivity.SearchType;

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
import unnamed.GroupAdapter;

/** "More circles" for a keyword: pages of search/groupsearch.htm, each continuing from the last id. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPagingTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(501L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static String groups(long lastId, int from, int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                list.append(',');
            }
            list.append("{\"id\":").append(from + i).append(",\"name\":\"cat ").append(from + i)
                    .append("\",\"type\":0,\"member_num\":3}");
        }
        return "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":" + lastId + ",\"list\":[" + list + "]}}";
    }

    @Test
    public void pagesByKeywordFromTheLastId() throws Exception {
        api.answer("search/groupsearch.htm", groups(57, 1, 18));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("extra_type", SearchType.GROUP).putExtra("extra_keyword", "cat");
        ActivityController<SearchResultActivity> controller =
                Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        SearchResultActivity activity = controller.get();

        List<FakeApi.Call> calls = api.await("search/groupsearch.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("cat", calls.get(0).param("q"));
        assertEquals("0", calls.get(0).param("lastid"));
        assertEquals("18", calls.get(0).param("ps"));

        ListView list = (ListView) activity.findViewById(R.id.search_lv_list);
        GroupAdapter adapter = (GroupAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(6, adapter.getCount()); // 18 circles, three a row

        api.answer("search/groupsearch.htm", groups(-1, 19, 4));
        activity.onLoadMore();
        calls = api.await("search/groupsearch.htm", 2);
        assertEquals(2, calls.size());
        assertEquals("cat", calls.get(1).param("q"));
        assertEquals("57", calls.get(1).param("lastid"));
        assertEquals(8, adapter.getCount()); // 22 circles
        controller.destroy();
    }
}
