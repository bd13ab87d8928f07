/*
 * Click handler bound to one tab of a PagerSlidingTabStrip. It stores the tab's index and, on
 * click, moves the strip's pager, fetched through the static accessor, to that page.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.PagerSlidingTabStrip;

public class TabClickListener implements View.OnClickListener {
    final PagerSlidingTabStrip tabStrip;
    final int position;

    public TabClickListener(PagerSlidingTabStrip tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PagerSlidingTabStrip.getPager(tabStrip).setCurrentItem(position);
    }
}
