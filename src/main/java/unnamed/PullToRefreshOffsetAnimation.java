/*
 * Animation that passes its interpolated time, on each frame, to PullToRefreshView.moveToStart for
 * the given view, which does all the movement.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dorvelio.widgets.refresh.PullToRefreshView;

public class PullToRefreshOffsetAnimation extends Animation {

    final PullToRefreshView refreshView;

    public PullToRefreshOffsetAnimation(PullToRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        PullToRefreshView.moveToStart(refreshView, interpolatedTime);
    }
}
