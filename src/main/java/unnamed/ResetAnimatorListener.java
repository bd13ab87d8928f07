package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * On animation end, turns the view back on and resets its rotation, hides the switcher and
 * sub-close button, then runs the optional callback.
 */
public class ResetAnimatorListener implements Animator.AnimatorListener {
    final LivePlayerActivity activity;
    final View view;
    final Runnable callback;

    public ResetAnimatorListener(LivePlayerActivity activity, View view, Runnable callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setEnabled(true);
        this.view.setRotation(0);
        // 4 is View.INVISIBLE, so the views keep their layout space.
        LivePlayerActivity.getSwitcherView(this.activity).setVisibility(4);
        LivePlayerActivity.getSubCloseButton(this.activity).setVisibility(4);
        // The callback runs last, after the views are reset, and may be null.
        if (this.callback != null) {
            this.callback.run();
        }
    }

    /**
     * Cancel does nothing, so a cancelled animation leaves the view turned off.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
