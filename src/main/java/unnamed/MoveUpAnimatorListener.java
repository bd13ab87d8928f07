package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvelio.widgets.BowLayout;

/**
 * After the arrow's move up, the bow swings and the arrow fades (the swinging state).
 */
public class MoveUpAnimatorListener extends AnimatorListenerAdapter {

    /** BowLayout fades the arrow in this state. */
    static final int STATE_SWINGING = 4;

    final BowLayout bowLayout;

    public MoveUpAnimatorListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Resets the angle left by the spin, so swinging starts from upright.
        BowLayout.setAngle(bowLayout, 0);
        BowLayout.setState(bowLayout, STATE_SWINGING);
        // Redraws so the new angle and state show at once.
        bowLayout.invalidate();
    }
}
