/*
 * On click, it cancels the list view's header animation first, then reports the click to its
 * header click listener.
 */
package unnamed;

import android.view.View;

import com.dorvelio.widgets.PullToZoomListView;

public class PullToZoomClickListener implements View.OnClickListener {
    final PullToZoomListView listView;
    public PullToZoomClickListener(PullToZoomListView listView)
    {
        this.listView = listView;
    }
    @Override
    public void onClick(View v) {
        PullToZoomListView.getHeaderAnimator(listView).cancel();
        PullToZoomListView.getOnHeaderClickListener(listView).onHeaderClick();
    }
}
