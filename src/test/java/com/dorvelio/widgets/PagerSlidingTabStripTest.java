/*
 * Attaches a PagerSlidingTabStrip above a ViewPager whose adapter has three plain pages titled
 * hot, new and near. The tests check three things: that the strip builds one titled tab per page
 * with the first selected, that a page change selects the matching tab, and that clicking a tab
 * moves the pager.
 */
package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    private static final String[] TITLES = {"hot", "new", "near"};

    private ViewPager pager;
    private PagerSlidingTabStrip strip;
    private LinearLayout tabs;

    private void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        strip = new PagerSlidingTabStrip(activity);
        pager = new ViewPager(activity);
        // Gives the pager its own generated id, so it has a valid view id inside the activity.
        pager.setId(View.generateViewId());
        root.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500));
        activity.setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is enough to match a
                // view to its object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Called once the adapter is set; the tests then expect exactly one tab per adapter page.
        strip.setViewPager(pager);
        // The tests take the strip's first child as the row that holds the tab views.
        tabs = (LinearLayout) strip.getChildAt(0);
    }

    @Test
    public void oneTabPerPageWithTitles() {
        setUp();
        assertEquals(3, tabs.getChildCount());
        assertEquals("new", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void pagerChangeSelectsTab() {
        setUp();
        // Moving the pager to page 2 must move the selection from tab 0 to tab 2.
        pager.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void tabClickShowsPage() {
        setUp();
        // Clicking the middle tab must switch the pager to page 1 and mark that tab as selected.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
