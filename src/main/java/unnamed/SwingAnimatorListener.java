package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvelio.widgets.BowLayout;

/**
 * When the swing ends the bow is put back at rest and takes touches again.
 */
public class SwingAnimatorListener extends AnimatorListenerAdapter {

    final BowLayout bowLayout;

    public SwingAnimatorListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, since the animator calls onAnimationEnd after
        // onAnimationCancel.
        bowLayout.reset();
    }
}
