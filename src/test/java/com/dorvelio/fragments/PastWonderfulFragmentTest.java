package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.SharedPrefs;

/** Past subjects: the first load fills the recommended row and the history list from the server's subjects. */
@RunWith(RobolectricTestRunner.class)
public class PastWonderfulFragmentTest {

    @Test
    public void firstLoadFillsRecommendedRowAndHistory() throws Exception {
        ServerUser me = ServerUser.signUp("viewer").signIn();
        // the subjects up to now, as the server has them
        JSONObject history = me.data("root/subject/load_history", "page=1&date=" + System.currentTimeMillis());
        // setup() takes the activity through create, start and resume, so the fragment added below
        // attaches to a running activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PastWonderfulFragment fragment = PastWonderfulFragment.newInstance();
        // commitNow runs the transaction at once, so getView() below is not null.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        // The list has header or footer views, so the wrapped adapter counts only the subject
        // rows. The load is asynchronous, so the test waits until rows appear.
        TestServers.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // The history asked for above is the same first page, so the row count must equal its
        // subjects array.
        assertEquals(history.getJSONArray("subjects").length(),
                ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        RecyclerView recommend = (RecyclerView) fragment.getView().findViewById(R.id.recommend_recycler_view);
        assertEquals(history.getJSONArray("recommend_subjects").length(), recommend.getAdapter().getItemCount());
        controller.destroy();
    }

    /** A refresh fails while the server is unreachable; the next load-more adds its page below the rows already shown. */
    @Test
    public void loadMoreAfterAFailedRefreshKeepsTheRowsShown() throws Exception {
        ServerUser.signUp("viewer").signIn();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        final PastWonderfulFragment fragment = PastWonderfulFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        final android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestServers.waitFor(() -> rows.getCount() > 0);
        // This is the row count before the failed refresh, and the final count must equal it.
        final int shown = rows.getCount();

        // the refresh goes to a port nobody listens on
        String server = SharedPrefs.getString(SharedPrefs.SERVER_FILE, SharedPrefs.ServerKeys.api2Server);
        SharedPrefs.put(SharedPrefs.SERVER_FILE, SharedPrefs.ServerKeys.api2Server.key, "http://127.0.0.1:1/");
        fragment.onRefresh();
        // Waiting for loading to clear lets the failed request finish before the address is
        // restored.
        TestServers.waitFor(() -> !fragment.loading);
        // The address is restored before load-more so that request reaches the server again.
        SharedPrefs.put(SharedPrefs.SERVER_FILE, SharedPrefs.ServerKeys.api2Server.key, server);

        // the stand-in has no subjects older than those shown: the next page is empty
        fragment.onLoadMore();
        TestServers.waitFor(() -> !fragment.loading);
        // The count is unchanged: the failed refresh did not clear the rows and the empty page
        // added none.
        assertEquals(shown, rows.getCount());
        controller.destroy();
    }
}
