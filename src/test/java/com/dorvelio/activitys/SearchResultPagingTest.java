/*
 * Tests paging in the "more circles" result screen. One user creates 22 circles named with a fresh
 * keyword, and the screen opens with the group search type and that keyword. The first page should
 * show 18 circles as 6 rows of three. One call to onLoadMore should bring the other 4, adding two
 * rows (3 + 1) for 8.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.SearchResultActivity.SearchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.GroupAdapter;

/** "More circles" for a keyword: pages of search/groupsearch.htm, each continuing from the last id. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPagingTest {

    @Test
    public void pagesByKeywordFromTheLastId() throws Exception {
        // 22 circles of that name: a page of 18, then 4
        String keyword = ServerUser.unique("cat");
        ServerUser owner = ServerUser.signUp("owner").signIn();
        for (int i = 0; i < 22; i++) {
            // Every name starts with the keyword and ends with its index, so all 22 match the
            // search.
            owner.data("group/create.htm", "name=" + keyword + "+" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("extra_type", SearchType.GROUP).putExtra("extra_keyword", keyword);
        ActivityController<SearchResultActivity> controller =
                Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        SearchResultActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.search_lv_list);
        TestServers.waitFor(() -> list.getAdapter() != null);
        // Kept so that the count after loading more is read from the same adapter.
        final GroupAdapter adapter = (GroupAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(6, adapter.getCount()); // 18 circles, three a row

        activity.onLoadMore();
        TestServers.waitFor(() -> adapter.getCount() > 6);
        // The 4 more circles fill one row of three and one row of a single circle: 6 + 2 = 8.
        assertEquals(8, adapter.getCount()); // 22 circles
        controller.destroy();
    }
}
