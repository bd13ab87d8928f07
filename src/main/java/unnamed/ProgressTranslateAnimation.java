/*
 * Scrolls a LiveProgressView's bitmap to the left by one full bitmap width per second, in a linear
 * loop that restarts forever. Each frame writes a new horizontal offset into the view and asks it
 * to redraw.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.dorvelio.widgets.LiveProgressView;

public class ProgressTranslateAnimation extends Animation {

    final LiveProgressView view;

    public ProgressTranslateAnimation(LiveProgressView view) {
        this.view = view;

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // These are set in initialize, so they replace any values set on the animation before it
        // starts.
        setDuration(1000);
        setInterpolator(new LinearInterpolator());
        setRepeatMode(Animation.RESTART);
        setRepeatCount(Animation.INFINITE);
        setFillAfter(false);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // The offset runs from 0 down to minus the bitmap width; a 200px-wide bitmap at t = 0.5
        // gives -100.
        float offsetX = -1 * LiveProgressView
                .getBitmap(view).getWidth() * interpolatedTime;

        LiveProgressView.setOffsetX(view, offsetX);

        view.invalidate();
    }
}
