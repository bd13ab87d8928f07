package unnamed;

import android.animation.Animator;
import android.view.View;

import com.dorvelio.activitys.SignInActivity;

/**
 * Hides the login background once the entry animation finishes.
 */
class SignInAnimationListener implements Animator.AnimatorListener {

    final SignInAnimationTask task;

    SignInAnimationListener(SignInAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Setting GONE also frees its layout space; the alpha is already zero.
        SignInActivity.getThirdLoginBg(this.task.activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
