/*
 * Applies each height from dispatchDismiss's collapse animator to the shared layout params and
 * sets them back on the view so the new height takes effect on every frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class SwipeHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SwipeDismissTouchListener owner;
	final FrameLayout.LayoutParams params;

	SwipeHeightUpdateListener(SwipeDismissTouchListener owner,
							  FrameLayout.LayoutParams params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		params.height = (Integer) valueAnimator.getAnimatedValue();
		owner.view.setLayoutParams(params);
	}
}
