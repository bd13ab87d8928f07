package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Removes the guide view and detaches itself when its animation finishes or is cancelled.
 */
class GuideAnimatorListener implements Animator.AnimatorListener {

    final MainGuideAnimationRunnable owner;

    final AnimatorSet animatorSet;
    final FrameLayout layout;
    final View guideView;

    GuideAnimatorListener(MainGuideAnimationRunnable owner, AnimatorSet animatorSet,
                          FrameLayout layout, View guideView) {
        this.owner = owner;
        this.animatorSet = animatorSet;
        this.layout = layout;
        this.guideView = guideView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Listeners are cleared first so a later end or cancel cannot run removal twice.
        animatorSet.removeAllListeners();
        layout.removeView(guideView);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animatorSet.removeAllListeners();
        // Cancelling also removes the view, so the guide never stays on screen.
        layout.removeView(guideView);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
