/*
 * Makes the list view's fast scroller appear whenever a fling gesture is detected, then returns
 * whatever the base gesture listener returns.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorvelio.widgets.IndexableListView;

public class IndexFlingListener extends GestureDetector.SimpleOnGestureListener {

    final IndexableListView listView;

    public IndexFlingListener(IndexableListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Lists without a fast scroller are left alone, and the fling is still passed on.
        if (IndexableListView.getFastScroller(listView) != null) {
            IndexableListView.getFastScroller(listView).show();
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
