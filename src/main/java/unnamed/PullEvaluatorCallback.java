package unnamed;

import com.dorvelio.widgets.BowLayout;

/**
 * Takes the string's pull from {@link PullEvaluator} while the bow springs back after a shot.
 */
public class PullEvaluatorCallback {

    final BowLayout bowLayout;

    public PullEvaluatorCallback(BowLayout bowLayout) {
        this.bowLayout = bowLayout;
    }

    public void onPull(float pull) {
        BowLayout.setPullDistance(bowLayout, pull);
        // A redraw is asked for after every new pull so the string follows the animation.
        bowLayout.invalidate();
    }
}
