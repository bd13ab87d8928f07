/*
 * Pushes each frame's value from a ValueAnimator into the ripple view's step. The animator must
 * produce Integer values, because the value is cast to Integer.
 */
package unnamed;

import android.animation.ValueAnimator;
import com.dorvelio.widgets.RippleProgressView;

public class RippleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RippleProgressView rippleView;
    public RippleAnimatorUpdateListener(RippleProgressView rippleView)
    {
        this.rippleView = rippleView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animProgress = (Integer) animation.getAnimatedValue();
        RippleProgressView.setStep(rippleView, animProgress);
    }
}
