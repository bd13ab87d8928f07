package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.dorvelio.activitys.SignInActivity;

/**
 * Slides the third party login area into place while fading it in and fading its background out.
 */
public class SignInAnimationTask implements Runnable {

    final SignInActivity activity;
    final float translationOffset;

    public SignInAnimationTask(SignInActivity activity, float translationOffset) {
        this.activity = activity;
        this.translationOffset = translationOffset;
    }

    @Override
    public void run() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts the offset above its resting place and moves it to zero.
        ObjectAnimator rootAnimator = ObjectAnimator.ofFloat(SignInActivity.getThirdLoginRoot(activity),
                "translationY", -1f * translationOffset, 0);
        rootAnimator.setDuration(1000);
        ObjectAnimator rootAlpha = ObjectAnimator.ofFloat(SignInActivity.getThirdLoginRoot(activity), "alpha",
                0.0f, 1f);
        rootAlpha.setDuration(1000);

        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(SignInActivity.getThirdLoginBg(activity), "alpha", 1.0f,
                0f);
        bgAlpha.setDuration(1000);
        // The listener hides the background after the whole set ends.
        animatorSet.addListener(new SignInAnimationListener(this));
        // All three animations run together for one second each.
        animatorSet.playTogether(rootAnimator, rootAlpha, bgAlpha);
        animatorSet.start();
    }
}
