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

/** J18 past subjects: the first load fills the recommended row and the history list from the server's subjects. */
@RunWith(RobolectricTestRunner.class)
public class PastWonderfulFragmentTest {

    @Test
    public void firstLoadFillsRecommendedRowAndHistory() throws Exception {
        ServerUser me = ServerUser.signUp("viewer").signIn();
        // the subjects up to now, as the server has them
        JSONObject history = me.data("root/subject/load_history", "page=1&date=" + System.currentTimeMillis());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PastWonderfulFragment fragment = PastWonderfulFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        TestServers.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(history.getJSONArray("subjects").length(),
                ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        RecyclerView recommend = (RecyclerView) fragment.getView().findViewById(R.id.recommend_recycler_view);
        assertEquals(history.getJSONArray("recommend_subjects").length(), recommend.getAdapter().getItemCount());
        controller.destroy();
    }
}
