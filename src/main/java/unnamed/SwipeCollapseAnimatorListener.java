/*
 * Finishes the height-collapse animation started by dispatchDismiss. It reports the stored
 * direction to the callback, then restores alpha, translation, original height and zero margins so
 * the view can be shown again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

class SwipeCollapseAnimatorListener extends AnimatorListenerAdapter {
	final SwipeDismissTouchListener owner;
	final int position;
	final FrameLayout.LayoutParams params;
	final int originalHeight;

	SwipeCollapseAnimatorListener(SwipeDismissTouchListener owner,
								  int direction, FrameLayout.LayoutParams params,
								  int originalHeight) {
		this.owner = owner;
		// The direction passed in is stored as position and handed unchanged to onDismiss.
		this.position = direction;
		this.params = params;
		this.originalHeight = originalHeight;
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Notify callback
		owner.callback.onDismiss(owner.view, owner.token, position);

		// Reset view presentation
		owner.view.setAlpha(1f);
		owner.view.setTranslationX(0);
		owner.view.setTranslationY(0);

		params.height = originalHeight;
		params.setMargins(0, 0, 0, 0);
		owner.view.setLayoutParams(params);
	}
}
