package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;

import java.lang.reflect.Field;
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

/** J21 campaign search: regions by keyword, paged from each answer's lastid; -1 is the last page. */
@RunWith(RobolectricTestRunner.class)
public class SearchActRegionsPagingTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(603L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static String regions(long lastId, int from, int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                list.append(',');
            }
            list.append("{\"aid\":7,\"tag\":\"region ").append(from + i).append("\",\"usernum\":3,\"cover\":\"\"}");
        }
        return "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":" + lastId + ",\"list\":[" + list + "]}}";
    }

    private static boolean hasMore(ListView list) throws Exception {
        Field field = GuangquanListView.class.getDeclaredField("hasMore");
        field.setAccessible(true);
        return field.getBoolean(list);
    }

    @Test
    public void pagesFromTheLastIdUntilMinusOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActRegionsActivity.class)
                .putExtra("activity_id", 7L);
        ActivityController<SearchActRegionsActivity> controller =
                Robolectric.buildActivity(SearchActRegionsActivity.class, intent).setup();
        SearchActRegionsActivity activity = controller.get();

        api.answer("activity/hotuser/tag_list.htm", regions(33, 1, 4));
        EditText keyword = (EditText) activity.findViewById(R.id.search_et_keyword);
        keyword.setText("north");
        activity.onEditorAction(keyword, EditorInfo.IME_ACTION_SEARCH, null);
        List<FakeApi.Call> calls = api.await("activity/hotuser/tag_list.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("0", calls.get(0).param("lastid"));
        assertEquals("7", calls.get(0).param("aid"));
        assertEquals("north", calls.get(0).param("tagstr"));

        ListView list = (ListView) activity.findViewById(R.id.search_lv_list);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount()); // 4 regions, two a row
        assertTrue(hasMore(list));

        api.answer("activity/hotuser/tag_list.htm", regions(-1, 5, 2));
        activity.onLoadMore();
        calls = api.await("activity/hotuser/tag_list.htm", 2);
        assertEquals(2, calls.size());
        assertEquals("33", calls.get(1).param("lastid"));
        assertEquals("north", calls.get(1).param("tagstr"));
        assertEquals(3, adapter.getCount());
        assertFalse(hasMore(list));
        controller.destroy();
    }
}
