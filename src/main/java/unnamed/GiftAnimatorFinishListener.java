package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the luxury-gift sender has slid out, the gift count fades out.
 */
public class GiftAnimatorFinishListener extends AnimatorListenerAdapter {
    final GiftAnimationManager manager;

    public GiftAnimatorFinishListener(GiftAnimationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs when the slide-out is cancelled, since a cancelled animator ends as well.
        manager.hideFanViews();
        manager.fadeOutCount(null);
    }
}
