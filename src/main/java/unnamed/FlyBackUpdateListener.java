package unnamed;

import android.animation.ValueAnimator;

import com.dorvelio.widgets.BowLayout;

/**
 * Turns the bow back to upright after the shot: its sideways drag goes from the drag at release
 * (1) to none (0), overshooting a little.
 */
public class FlyBackUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BowLayout bowLayout;

    public FlyBackUpdateListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, a 100 px swipe at value 0.5 gives dx 50. Values below 0 carry the bow
        // slightly past upright.
        float fraction = (Float) animation.getAnimatedValue();
        BowLayout.setDx(bowLayout, fraction * BowLayout.getSwipeX(bowLayout));
        bowLayout.invalidate();
    }
}
