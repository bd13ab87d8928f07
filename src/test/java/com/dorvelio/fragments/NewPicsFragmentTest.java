package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.widgets.GuangquanListView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friends' timeline, app/feed/timeline.htm paged by lastid, in Main's discover tab. */
@RunWith(RobolectricTestRunner.class)
public class NewPicsFragmentTest {

    /** The page of Main's discover tab at index, once shown, as the tab and its pager show it. */
    public static <T extends Fragment> T discoverPage(final Class<T> type, int index) throws Exception {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nav button 2 is the discover tab.
        main.findViewById(R.id.main_btn_nav_2).performClick();
        main.getFragmentManager().executePendingTransactions();
        ((ViewPager) main.findViewById(R.id.discover_vp_content)).setCurrentItem(index);
        // A one-slot array, because the lambda can only capture effectively final locals.
        final Fragment[] page = new Fragment[1];
        TestServers.waitForWithClock(() -> {
            for (Fragment f : main.getFragmentManager().getFragments()) {
                // Exact class match, so a subclass page does not count; among matches the last one
                // with a view wins.
                if (f.getClass() == type && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return type.cast(page[0]);
    }

    /**
     * Counts the wrapped adapter, so header and footer rows are excluded.
     */
    private static int rows(NewPicsFragment fragment) {
        GuangquanListView list = (GuangquanListView) fragment.getView().findViewById(R.id.news_feed_list);
        ListAdapter adapter = list.getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void eachPageAsksFromTheLastIdOfThePreviousOne() throws Exception {
        ServerUser me = ServerUser.signUp("timeline").signIn();
        // Ten posts give a first page of 8 and a second of 2.
        for (int i = 0; i < 10; i++) {
            me.post("content=t" + i);
        }
        final NewPicsFragment fragment = discoverPage(NewPicsFragment.class, 0);
        // after the location fix: 8, then from the reply's lastid the other 2, and an empty page ends it
        TestServers.waitForWithClock(() -> rows(fragment) == 10);

        // a refresh starts over at lastid 0 and replaces the rows
        fragment.onRefresh();
        // 8 rather than 18 shows the refresh replaced the rows instead of appending to them.
        TestServers.waitForWithClock(() -> rows(fragment) == 8);
    }
}
