package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvelio.widgets.BowLayout;

/**
 * When the entry animation ends the bow takes touches (state 0).
 */
public class EntryAnimatorListener extends AnimatorListenerAdapter {

    final BowLayout bowLayout;

    public EntryAnimatorListener(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    /**
     * The state is set only at the end, so the bow is never switched to taking touches partway
     * through the animation.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        BowLayout.setState(bowLayout, 0);
    }
}
