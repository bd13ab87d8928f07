/*
 * Runnable that requests a new layout pass of the given HorizontalListView when it runs, for
 * example after being posted.
 */
package unnamed;

import com.dorvelio.widgets.HorizontalListView;

public class HorizontalListViewLayoutRunnable implements Runnable {
    final HorizontalListView listView;

    public HorizontalListViewLayoutRunnable(HorizontalListView listView){
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
