/*
 * After the return-to-rest animation that ends an unfinished swipe, sets all margins of the
 * owner's view back to zero, which removes the bottom margin added on touch down.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

class SwipeResetMarginsListener extends AnimatorListenerAdapter {
	final SwipeDismissTouchListener owner;
	
	SwipeResetMarginsListener(SwipeDismissTouchListener owner){
		this.owner= owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		FrameLayout.LayoutParams params =
				(FrameLayout.LayoutParams)owner.view.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		owner.view.setLayoutParams(params);
	}
}
