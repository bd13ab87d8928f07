/*
 * On each frame, narrows the sign-in button and tick image to 110 dp minus the animated value and
 * applies that width to both views. At 25 dp or less, it clamps to 25 dp, cancels the animation
 * and switches the tick drawable.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.dorvelio.R;

class SignInButtonShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    final SignInDialog dialog;
    SignInButtonShrinkListener(SignInDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int nBaseWidth = AppHelper.dpToPx(110.0F);
        int anim = (Integer)animation.getAnimatedValue();
        int nCurWidth = nBaseWidth - anim;
        int nLimWidth = AppHelper.dpToPx(25.0F);
        // For example, a value of 90 dp gives 20 dp, which clamps to 25 dp and ends the shrink.
        if (nCurWidth <= nLimWidth) {
            nCurWidth = nLimWidth;
            animation.cancel();
            dialog.rightImage.setImageResource(R.drawable.checkin_right);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)dialog.signInButton.getLayoutParams();
        params.width = nCurWidth;
        dialog.signInButton.setLayoutParams(params);
        RelativeLayout.LayoutParams tickParams = (RelativeLayout.LayoutParams) dialog.rightImage.getLayoutParams();
        tickParams.width = nCurWidth;
        dialog.rightImage.setLayoutParams(tickParams);
    }
}
