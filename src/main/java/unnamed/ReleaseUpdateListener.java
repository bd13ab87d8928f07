package unnamed;

import android.animation.ValueAnimator;

import com.dorvelio.widgets.BowLayout;

/**
 * Flies the arrow off the string: it moves up by the pull limit while the release runs.
 */
public class ReleaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BowLayout bowLayout;

    public ReleaseUpdateListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is a fraction: 0.5 with a pull limit of 200 shifts the arrow 100.
        float fraction = (Float) animation.getAnimatedValue();
        BowLayout.setArrowShift(bowLayout, fraction * BowLayout.getPullLimit(bowLayout));
        // The shift is only read while drawing, so each frame needs a redraw.
        bowLayout.invalidate();
    }
}
