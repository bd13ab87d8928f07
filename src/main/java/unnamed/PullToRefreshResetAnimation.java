/*
 * Animation that moves the pull-to-refresh target from getFrom toward getDragDistance, and the
 * drag percent from getFromDragPercent toward 1.0, as interpolated time runs from 0 to 1.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dorvelio.widgets.refresh.PullToRefreshView;

public class PullToRefreshResetAnimation extends Animation {

    final PullToRefreshView refreshView;

    public PullToRefreshResetAnimation(PullToRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop = PullToRefreshView.getFrom(refreshView) + (int) ((PullToRefreshView.getDragDistance(refreshView) - PullToRefreshView.getFrom(refreshView)) * interpolatedTime);
        // The top is computed absolutely, then turned into a delta against the target's current
        // top for setTargetOffsetTop; e.g. from 0 to 120 at t = 0.5 gives top 60, so a target now
        // at 40 moves by 20.
        int offset = targetTop - PullToRefreshView.getTarget(refreshView).getTop();
        PullToRefreshView.setCurrentDragPercent(refreshView, PullToRefreshView.getFromDragPercent(refreshView) - ((PullToRefreshView.getFromDragPercent(refreshView) - 1.0f) * interpolatedTime));
        PullToRefreshView.getRefreshDrawable(refreshView).setPercent(PullToRefreshView.getCurrentDragPercent(refreshView), false);
        PullToRefreshView.setTargetOffsetTop(refreshView, offset, false);
    }
}
