/*
 * Scroll listener that makes the header of a PullToZoomRecyclerView lag behind in parallax while
 * the list scrolls. It works on the header container's parent when there is one, otherwise on the
 * container itself.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorvelio.widgets.pulltozoom.PullToZoomRecyclerView;

public class PullToZoomScrollListener extends RecyclerView.OnScrollListener {

    final PullToZoomRecyclerView pullZoomView;

    public PullToZoomScrollListener(PullToZoomRecyclerView pullZoomView) {
        this.pullZoomView = pullZoomView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ViewGroup headView;
        if (PullToZoomRecyclerView.getHeaderContainer(pullZoomView).getParent() != null) {
            headView = (ViewGroup) PullToZoomRecyclerView.getHeaderContainer(pullZoomView).getParent();
        } else {
            headView = PullToZoomRecyclerView.getHeaderContainer(pullZoomView);
        }

        // Skips all movement when no zoom view is set, a zoom is running, or pull-to-zoom is off.
        if (pullZoomView.zoomView == null || pullZoomView.isZooming() || !pullZoomView.isPullToZoomEnabled()) {
            return;
        }

        // Distance the header has scrolled off the top: its height minus its visible bottom.
        float headerHeight = PullToZoomRecyclerView.getHeaderHeight(pullZoomView) - headView.getBottom();

        if (pullZoomView.isParallax()) {
            if (headerHeight > 0.0f && headerHeight < PullToZoomRecyclerView.getHeaderHeight(pullZoomView)) {
                // Shifts contents by 65% of that distance; e.g. height 300 and bottom 200 give
                // 100, so scrollTo(0, -65).
                headView.scrollTo(0, -(int) (0.65 * headerHeight));
            } else if (headView.getScrollY() != 0) {
                // Header fully shown or fully gone: clears any leftover shift.
                headView.scrollTo(0, 0);
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
