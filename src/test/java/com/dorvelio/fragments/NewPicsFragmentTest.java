package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dorvelio.R;
import com.dorvelio.widgets.GuangquanListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiAction;
import unnamed.ApiRequest;
import unnamed.FeedTimelineRequest;
import unnamed.ListEntry;
import unnamed.MixedList;
import unnamed.TypedValue2;

/** J15: the friends' timeline, app/feed/timeline.htm paged by lastid. */
@RunWith(RobolectricTestRunner.class)
public class NewPicsFragmentTest {

    /** Records the lastid of each timeline request instead of sending it. */
    public static class Recording extends NewPicsFragment {
        final List<Long> lastIds = new ArrayList<Long>();

        @Override
        protected ApiRequest createRequest(long lastId) {
            lastIds.add(lastId);
            return new FeedTimelineRequest(this, lastId, 0, 0, 8, ApiAction.FEED_TIME_LINE) {
                @Override
                public void addToQueue() {
                }
            };
        }
    }

    private static TypedValue2 page(long lastId, Object... items) {
        MixedList list = new MixedList();
        list.id = lastId;
        list.items.addAll(Arrays.asList(items));
        TypedValue2 value = new TypedValue2();
        value.code = 200;
        value.data = list;
        return value;
    }

    private static ListEntry live(long id) {
        ListEntry entry = new ListEntry();
        entry.liveId = id;
        entry.title = "live " + id;
        return entry;
    }

    private static int rows(Recording fragment) {
        GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.news_feed_list);
        ListAdapter adapter = list.getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void eachPageAsksFromTheLastIdOfThePreviousOne() {
        FeedTestHost host = FeedTestHost.start();
        Recording fragment = new Recording();
        host.show(fragment);

        fragment.onRefresh();
        // the first page waits for the location fix
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(0L), fragment.lastIds);

        fragment.onSuccess(ApiAction.FEED_TIME_LINE, page(42L, live(1), live(2)));
        assertEquals(2, rows(fragment));

        fragment.onLoadMore();
        fragment.onLoadMore(); // ignored while the page is on its way
        assertEquals(Arrays.asList(0L, 42L), fragment.lastIds);

        fragment.onSuccess(ApiAction.FEED_TIME_LINE, page(57L, live(3)));
        assertEquals(3, rows(fragment));

        fragment.onLoadMore();
        assertEquals(Arrays.asList(0L, 42L, 57L), fragment.lastIds);
        // an empty page ends the list
        fragment.onSuccess(ApiAction.FEED_TIME_LINE, page(-1L));
        assertEquals(3, rows(fragment));

        // a refresh starts over at lastid 0 and replaces the rows
        fragment.onRefresh();
        fragment.onSuccess(ApiAction.FEED_TIME_LINE, page(99L, live(4)));
        assertEquals(Arrays.asList(0L, 42L, 57L, 0L), fragment.lastIds);
        assertEquals(1, rows(fragment));
    }
}
