package unnamed;

import android.animation.ValueAnimator;

import com.dorvelio.widgets.BowLayout;

/**
 * Spins the released arrow one turn about its tip as it moves up.
 */
public class MoveUpUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BowLayout bowLayout;

    public MoveUpUpdateListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Expects an animator running 0 to 1; the Number cast accepts float or int values.
        float fraction = ((Number) animation.getAnimatedValue()).floatValue();
        // A fraction of 0.25 gives 90 degrees, and 1 gives a full 360.
        BowLayout.setAngle(bowLayout, 360.0 * fraction);
        bowLayout.invalidate();
    }
}
