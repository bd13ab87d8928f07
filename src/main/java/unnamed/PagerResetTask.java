/*
 * Runnable that sets a MultiPager ViewPager's scroll state back to 0 through its static accessor,
 * then rebuilds its pages with populate.
 */
package unnamed;

import com.dorvelio.widgets.MultiPager.ViewPager;

public class PagerResetTask implements Runnable {
    final ViewPager pager;

    public PagerResetTask(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        ViewPager.setScrollState(pager, 0);
        pager.populate();
    }
}
