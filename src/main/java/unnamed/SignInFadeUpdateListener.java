package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

class SignInFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SignInDialog dialog;
    private boolean shrinkStarted;
    SignInFadeUpdateListener(SignInDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fAlpha = (Float) animation.getAnimatedValue();
        float fDeAlpha = 1.0f - fAlpha;
        // The shrink starts once the value passes the midpoint.
        // At 0.3 the button is hidden and the animation is cancelled.
        if (fDeAlpha <= 0.5 && !shrinkStarted)
        {
            shrinkStarted = true;
            dialog.animateButtonShrink();
        }
        if ( fDeAlpha <= 0.3)
        {
            dialog.signInButton.setVisibility(View.INVISIBLE);
            animation.cancel();
        }
        dialog.signInButton.setAlpha(1.0f - fAlpha);
    }
}
