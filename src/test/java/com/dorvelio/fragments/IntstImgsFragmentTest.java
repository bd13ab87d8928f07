/*
 * Checks IntstImgsFragment's picture grid. One user makes four posts;
 * NewPicsFragmentTest.discoverPage opens the discover page at index 1; the test waits for at least
 * two rows and taps the first picture of the second row, then checks the detail screen opened at
 * that picture.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.widgets.GuangquanListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedCache;

/** The picture wall, three pictures a row, a tap opens the detail at that picture. */
@RunWith(RobolectricTestRunner.class)
public class IntstImgsFragmentTest {

    @Test
    public void showsRowsOfThreeAndOpensTheTappedPicture() throws Exception {
        ServerUser poster = ServerUser.signUp("wall");
        // first is the oldest post's id. With the newest first, it is item 3: row 0 holds items 0
        // to 2, so item 3 opens row 1.
        long first = poster.post("content=wall0");
        for (int i = 1; i < 4; i++) {
            poster.post("content=wall" + i);
        }
        IntstImgsFragment fragment = NewPicsFragmentTest.discoverPage(IntstImgsFragment.class, 1);

        // newest first, three a row: the first of the four opens the second row
        final GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.intst_lv_users);
        TestServers.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // clicks within a second of the clock's start are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The looper was idled 2 seconds above so this click counts; earlier starts are cleared so
        // only its intent is read.
        shadowOf(fragment.getActivity()).clearNextStartedActivities();
        View secondRow = rows.getView(1, null, list);
        secondRow.findViewById(R.id.intst_iv_pic0).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(FeedDetailFragmentActivity.class.getName(), started.getComponent().getClassName());
        // feed_position 3 is row 1 times 3 pictures plus column 0.
        assertEquals(3, started.getIntExtra("feed_position", -1));
        assertEquals(first, FeedCache.feeds.get(3).getTimestamp());
    }
}
