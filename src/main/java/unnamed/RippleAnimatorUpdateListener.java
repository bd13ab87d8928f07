package unnamed;

import com.dorvelio.widgets.RippleProgressView;

public class RippleAnimatorUpdateListener implements NumberAnimator.AnimatorUpdateListener {
    final RippleProgressView rippleView;
    public RippleAnimatorUpdateListener(RippleProgressView rippleView)
    {
        this.rippleView = rippleView;
    }

    @Override
    public void onAnimationUpdate(NumberAnimator animation) {
        // The animator was built from ints, so the value is boxed as an Integer; a float animator
        // would throw here.
        int animProgress = (Integer) animation.getAnimatedValue();
        RippleProgressView.setStep(rippleView, animProgress);
    }
}
