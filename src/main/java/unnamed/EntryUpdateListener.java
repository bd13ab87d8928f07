/*
 * Feeds each frame's animated value into the bow's scale progress and redraws the bow.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.dorvelio.widgets.BowLayout;

/**
 * Reports the entry animation's progress to the bow.
 */
public class EntryUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BowLayout bowLayout;

    public EntryUpdateListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Float values, such as one made with
        // ValueAnimator.ofFloat.
        BowLayout.setScaleProgress(bowLayout, (Float) animation.getAnimatedValue());
        bowLayout.invalidate();
    }
}
