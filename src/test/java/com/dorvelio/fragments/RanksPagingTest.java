package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.activitys.PreRanksActivity;
import com.dorvelio.activitys.SubRankActivity;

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
import unnamed.RankListAdapter;

/** J22 day ranks: a past day's ranks, paged by the server's cursor; a row opens the topic's rank. */
@RunWith(RobolectricTestRunner.class)
public class RanksPagingTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(601L);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    static String pic(long pid) {
        return "{\"pid\":" + pid + ",\"avgscore\":0,\"groupname\":\"\",\"pic_url_m\":\"http://img.example/" + pid
                + ".jpg\",\"uid\":7}";
    }

    private static String page(long lastId, boolean prime, int from, int n) {
        StringBuilder topics = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                topics.append(',');
            }
            topics.append("{\"topicid\":").append(from + i).append(",\"title\":\"topic ").append(from + i)
                    .append("\",\"subtitle\":\"s\",\"list\":[").append(pic(1000 + from + i)).append("]}");
        }
        return "{\"status\":200,\"msg\":\"ok\",\"data\":{\"day\":20160315,\"lastid\":" + lastId
                + (prime ? ",\"prime\":[" + pic(1) + "," + pic(2) + "]" : "")
                + ",\"topics\":[" + topics + "]}}";
    }

    @Test
    public void pagesThePastDayByCursorAndOpensATopic() throws Exception {
        api.answer("common/dayrank.htm", page(40, true, 1, 20));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreRanksActivity.class)
                .putExtra("extra_day", "20160315");
        ActivityController<PreRanksActivity> controller =
                Robolectric.buildActivity(PreRanksActivity.class, intent).setup();
        PreRanksActivity activity = controller.get();

        List<FakeApi.Call> calls = api.await("common/dayrank.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("20160315", calls.get(0).param("day"));
        assertEquals("0", calls.get(0).param("lastid"));

        RanksFragment fragment = (RanksFragment) activity.getFragmentManager().findFragmentByTag("preranks");
        ListView list = (ListView) activity.findViewById(R.id.ranks_lv_topics);
        RankListAdapter adapter = (RankListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(20, adapter.getCount());

        api.answer("common/dayrank.htm", page(0, false, 21, 5));
        fragment.onLoadingMore();
        calls = api.await("common/dayrank.htm", 2);
        assertEquals(2, calls.size());
        assertEquals("40", calls.get(1).param("lastid"));
        assertEquals("20160315", calls.get(1).param("day"));
        assertEquals(25, adapter.getCount());

        // the header is row 0, so row 3 is the third topic
        list.performItemClick(null, 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubRankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("topicid", 0));
        assertEquals("20160315", next.getStringExtra("time"));
        controller.destroy();
    }
}
