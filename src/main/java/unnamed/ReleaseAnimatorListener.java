package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvelio.widgets.BowLayout;

/**
 * The shot: the arrow is drawn as released while it flies; when it has flown, the side it was
 * aimed at is reported.
 */
public class ReleaseAnimatorListener extends AnimatorListenerAdapter {

    /** BowLayout draws the spinning released arrow in this state. */
    static final int STATE_RELEASED = 3;

    final BowLayout bowLayout;

    public ReleaseAnimatorListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at the start, so the very first frame of the flight already draws the released
        // arrow.
        BowLayout.setState(bowLayout, STATE_RELEASED);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls this after a cancel, so a cancelled shot still reports the aimed
        // side.
        BowLayout.dispatchImageChoose(bowLayout, BowLayout.getDirection(bowLayout));
    }
}
