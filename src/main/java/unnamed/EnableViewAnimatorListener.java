package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.LivePlayerActivity;

/**
 * On animation end, turns the view back on and then runs the optional callback, which may be null.
 */
public class EnableViewAnimatorListener implements Animator.AnimatorListener {
    final LivePlayerActivity activity;
    final View view;
    final Runnable callback;

    public EnableViewAnimatorListener(LivePlayerActivity activity, View view, Runnable callback) {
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
        if (this.callback != null) {
            this.callback.run();
        }
    }

    /**
     * Cancel does nothing, so the view stays off if the animation is cancelled.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
