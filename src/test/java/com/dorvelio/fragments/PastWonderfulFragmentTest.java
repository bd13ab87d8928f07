package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;

/** J18 past subjects: the first load fills the recommended row and the history list. */
@RunWith(RobolectricTestRunner.class)
public class PastWonderfulFragmentTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(605L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static String subjects(int from, int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                list.append(',');
            }
            list.append("{\"sid\":\"s").append(from + i).append("\",\"name\":\"subject ").append(from + i)
                    .append("\",\"image_url\":\"\",\"small_image_url\":\"\"}");
        }
        return list.toString();
    }

    @Test
    public void firstLoadFillsRecommendedRowAndHistory() throws Exception {
        api.answer("root/subject/load_history", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"recommend_subjects\":["
                + subjects(1, 2) + "],\"subjects\":[" + subjects(10, 3) + "]}}");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        PastWonderfulFragment fragment = PastWonderfulFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<FakeApi.Call> calls = api.await("root/subject/load_history", 1);
        assertEquals(1, calls.size());
        assertEquals("1", calls.get(0).param("page"));

        ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        RecyclerView recommend = (RecyclerView) fragment.getView().findViewById(R.id.recommend_recycler_view);
        assertEquals(2, recommend.getAdapter().getItemCount());
        controller.destroy();
    }
}
