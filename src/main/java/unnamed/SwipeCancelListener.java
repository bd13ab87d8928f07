/*
 * When the cancel animation that returns a swiped view to rest ends, clears all four margins of
 * the owner's view; its layout params must be FrameLayout params.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

class SwipeCancelListener extends AnimatorListenerAdapter {
	final SwipeDismissTouchListener owner;
	
	SwipeCancelListener(SwipeDismissTouchListener owner){
		this.owner= owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Reset margins
		FrameLayout.LayoutParams params =
				(FrameLayout.LayoutParams)owner.view.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		owner.view.setLayoutParams(params);
	}
}
