package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * Hides the comment box after the fade ends. A cancelled animation leaves it visible.
 */
class HideAfterAnimationListener implements Animator.AnimatorListener {
    final AnimateInRunnable animateInRunnable;

    HideAfterAnimationListener(AnimateInRunnable animateInRunnable) {
        this.animateInRunnable = animateInRunnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        LivePlayerActivity.getCommentContainer(this.animateInRunnable.activity).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
