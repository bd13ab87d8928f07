package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dorvelio.R;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.widgets.GuangquanListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedCache;
import unnamed.FeedItem;
import unnamed.FeedPageData;

/** J16: the picture wall, three pictures a row, a tap opens the detail at that picture. */
@RunWith(RobolectricTestRunner.class)
public class IntstImgsFragmentTest {

    @Test
    public void showsRowsOfThreeAndOpensTheTappedPicture() {
        FeedTestHost host = FeedTestHost.start();
        IntstImgsFragment fragment = IntstImgsFragment.newInstance();
        host.show(fragment);

        List<FeedItem> feeds = new ArrayList<FeedItem>();
        for (int i = 0; i < 4; i++) {
            FeedItem feed = new FeedItem();
            feed.setTimestamp(100 + i);
            feed.setRegion("http://pic.example/" + i);
            feeds.add(feed);
        }
        FeedPageData page = new FeedPageData();
        page.lastId = 103L;
        page.feeds = feeds;
        fragment.showData(page, true);

        GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.intst_lv_users);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());

        // clicks within a second of the clock's start are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View secondRow = rows.getView(1, null, list);
        secondRow.findViewById(R.id.intst_iv_pic0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedDetailFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("feed_position", -1));
        assertEquals(4, FeedCache.feeds.size());
    }
}
