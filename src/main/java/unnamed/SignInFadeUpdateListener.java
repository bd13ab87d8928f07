package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

class SignInFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SignInDialog dialog;
    SignInFadeUpdateListener(SignInDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fAlpha = (Float) animation.getAnimatedValue();
        float fDeAlpha = 1.0f - fAlpha;
        // The first branch takes every value up to 0.5, so the 0.3 branch is never reached.
        // animateButtonShrink is called on every update past the midpoint.
        if (fDeAlpha <= 0.5)
        {
            dialog.animateButtonShrink();
        }
        else if ( fDeAlpha <= 0.3)
        {
            dialog.signInButton.setVisibility(View.INVISIBLE);
            animation.cancel();
        }
        dialog.signInButton.setAlpha(1.0f - fAlpha);
    }
}
