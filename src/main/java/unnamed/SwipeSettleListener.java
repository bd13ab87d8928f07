/*
 * Runs after the horizontal slide-off animation and starts the height collapse, passing direction
 * 1 for a rightward slide and 0 for a leftward one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeSettleListener extends AnimatorListenerAdapter {
	final SwipeDismissTouchListener owner;
	final boolean dismissing;

	SwipeSettleListener(SwipeDismissTouchListener owner,
						boolean dismissing) {
		this.owner = owner;
		this.dismissing = dismissing;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Use a smooth collapse animation to close the gap
		if(dismissing)
			owner.dispatchDismiss(1);
		else
			owner.dispatchDismiss(0);
	}
}
