/*
 * Tests paging in campaign 2's region search. After a keyword search, the first page should show
 * 16 regions as 8 rows of two. One more page should bring the remaining 2 as a ninth row. The
 * list's private hasMore flag, read by reflection, must be true after the first page and false
 * once the last page (lastid -1) arrives.
 */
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
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.widgets.GuangquanListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.RegionAdapter;

/**
 * Campaign search: the campaign's regions matching a keyword, 16 a page from each answer's
 * lastid; -1 is the last page. The server's "City walk" campaign has 18 "walk" regions of 20.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActRegionsPagingTest {

    /**
     * GuangquanListView offers no getter for this flag here, so reflection reads the private field
     * from the list itself.
     */
    private static boolean hasMore(ListView list) throws Exception {
        Field field = GuangquanListView.class.getDeclaredField("hasMore");
        field.setAccessible(true);
        return field.getBoolean(list);
    }

    @Test
    public void pagesFromTheLastIdUntilMinusOne() throws Exception {
        ServerUser.signUp("walker").signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActRegionsActivity.class)
                .putExtra("activity_id", 2L);
        ActivityController<SearchActRegionsActivity> controller =
                Robolectric.buildActivity(SearchActRegionsActivity.class, intent).setup();
        SearchActRegionsActivity activity = controller.get();

        EditText keyword = (EditText) activity.findViewById(R.id.search_et_keyword);
        keyword.setText("walk");
        // Calling the handler with the search action and a null event does what the keyboard's
        // search key would do.
        activity.onEditorAction(keyword, EditorInfo.IME_ACTION_SEARCH, null);
        final ListView list = (ListView) activity.findViewById(R.id.search_lv_list);
        TestServers.waitFor(() -> list.getAdapter() != null);
        final ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(8, adapter.getCount()); // 16 regions, two a row
        assertEquals("walk01", ((RegionAdapter) adapter).getRegionAt(0).name);
        // More pages remain because the first answer's lastid is not -1.
        assertTrue(hasMore(list));

        // The second page holds the 2 remaining regions, which fill one more row, so 8 rows become
        // 9. Its answer ends with lastid -1, which clears hasMore.
        activity.onLoadMore();
        TestServers.waitFor(() -> adapter.getCount() > 8);
        assertEquals(9, adapter.getCount());
        assertFalse(hasMore(list));
        controller.destroy();
    }
}
