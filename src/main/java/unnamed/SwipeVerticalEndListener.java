/*
 * Ends a vertical settle by clearing the view's margins. It then dispatches direction 3 when
 * showing is true (view back at rest, reported without collapse), or otherwise direction 2, which
 * collapses the height.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

class SwipeVerticalEndListener extends AnimatorListenerAdapter {
	final SwipeDismissTouchListener owner;
	final boolean showing;

	SwipeVerticalEndListener(SwipeDismissTouchListener owner,
							 boolean showing) {
		this.owner = owner;
		this.showing = showing;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		FrameLayout.LayoutParams params =
				(FrameLayout.LayoutParams)owner.view.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		owner.view.setLayoutParams(params);
		if (showing)
			owner.dispatchDismiss(3);
		else
			owner.dispatchDismiss(2);
	}
}
