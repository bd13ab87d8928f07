/*
 * Tests the three search screens with one keyword made fresh for each test. setUp signs in a
 * searcher, signs up a second user named with the keyword, and has that user create a circle with
 * the same name. The helper search builds a screen, types the keyword and fires the search action.
 * Each test waits for the list's adapter to fill, then checks the user, the circle or the posts it
 * shows. Post paging is driven by calling onLoadMore directly.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.group.PublicGroupActivity;
import com.dorvelio.bean.GroupBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The three search screens show what the stand-in server finds for the typed
 * keyword: a user named with it, a circle named with it, posts that say it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private String keyword;
    private ServerUser found;

    @Before
    public void setUp() throws Exception {
        ServerUser.signUp("searcher").signIn();
        // The keyword serves as the found user's name, the circle's name and the text of that
        // user's posts.
        keyword = ServerUser.unique("sea");
        found = ServerUser.signUp(keyword);
        found.data("group/create.htm", "name=" + keyword);
    }

    /**
     * Generic so each test gets the screen back as its own type. The EditText receives the search
     * action itself, so the screen's editor listener runs as it would on a key press.
     */
    private <T extends Activity> T search(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.search_et_keyword);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    /**
     * Removes a header or footer wrapper, so counts cover only the search results.
     */
    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void searchUsersListsTheUser() throws Exception {
        final ListView list = (ListView) search(SearchUsersActivity.class).findViewById(R.id.search_lv_list);
        TestServers.waitFor(() -> list.getAdapter() != null && unwrap(list.getAdapter()).getCount() > 0);
        // Exactly one user matches the keyword.
        assertEquals(1, unwrap(list.getAdapter()).getCount());
        assertEquals(found.uid, ((unnamed.User) unwrap(list.getAdapter()).getItem(0)).getUid());
    }

    @Test
    public void searchEverythingShowsUserCircleAndPostsThenMorePosts() throws Exception {
        // Seven posts: the first page shows 6 as two rows of three, and the next page adds the
        // seventh as a third row.
        for (int i = 0; i < 7; i++) {
            found.post("content=" + keyword);
        }
        final SearchActivity activity = search(SearchActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.search_lv_list);
        // Only the adapter is awaited; the user and circle rows checked next come from the same
        // search answer.
        TestServers.waitFor(() -> list.getAdapter() != null);
        assertEquals(found.nickname, ((TextView) activity.findViewById(R.id.search_user_name0)).getText().toString());
        assertEquals(keyword, ((TextView) activity.findViewById(R.id.search_group_name0)).getText().toString());
        activity.findViewById(R.id.search_group0).performClick();
        // The circle tap is recorded, not launched, so the intent and its "group" extra are
        // checked directly.
        Intent circle = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicGroupActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(keyword, ((GroupBean) circle.getParcelableExtra("group")).getName());
        final ListAdapter posts = unwrap(list.getAdapter());
        assertEquals(2, posts.getCount()); // the first 6 posts, three a row

        activity.onLoadMore();
        TestServers.waitFor(() -> posts.getCount() > 2);
        assertEquals(3, posts.getCount());
        // the last row holds one post: a tap on an empty cell beside it opens nothing
        posts.getView(2, null, list).findViewById(R.id.intst_iv_pic1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchCirclesListsTheCircle() throws Exception {
        final android.widget.GridView grid = (android.widget.GridView) search(SearchGroupActivity.class)
                .findViewById(R.id.list_view);
        // The grid's adapter is unwrapped like the lists' adapters, and the wait passes once any
        // circle shows. The assertion then requires exactly one.
        TestServers.waitFor(() -> unwrap(grid.getAdapter()).getCount() > 0);
        assertEquals(1, unwrap(grid.getAdapter()).getCount());
        assertEquals(keyword, ((unnamed.GroupListAdapter) unwrap(grid.getAdapter())).getGroup(0).getName());
    }
}
