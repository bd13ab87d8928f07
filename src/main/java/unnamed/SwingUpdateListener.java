/*
 * On each frame, hands the animator's value to the bow as its fade progress and redraws.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.dorvelio.widgets.BowLayout;

/**
 * Fades the arrow out while the bow swings.
 */
public class SwingUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BowLayout bowLayout;

    public SwingUpdateListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield Float values; any other type throws ClassCastException here.
        BowLayout.setFadeProgress(bowLayout, (Float) animation.getAnimatedValue());
        bowLayout.invalidate();
    }
}
