/*
 * Turns touch events on one view into horizontal or vertical swipe gestures. ACTION_DOWN starts a
 * VelocityTracker. ACTION_MOVE locks one axis once movement passes the touch slop and drags the
 * view along it. ACTION_UP picks a dismiss, a vertical settle or a reset animation, and the
 * listeners of these animations later call dispatchDismiss. A null velocityTracker means no
 * gesture is running, and then UP, MOVE and CANCEL do nothing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

@TargetApi(12)
public class SwipeDismissTouchListener implements View.OnTouchListener {

	/**
	 * Width and height start at 1, so the first touch event measures the view; any value below 2
	 * means the view is not measured yet.
	 */
	private int viewWidth = 1;
	private int viewHeight = 1;

	private final int slop;
	private final int flingThreshold;
	private final int maxFlingVelocity;
	private final long duration;

	private float downX;
	private float downY;
	private float offsetX;
	private float offsetY;
	private int swipeOffset;
	private boolean swipingX;
	private boolean swipingY;
	private boolean wasSwipingX;
	private boolean wasSwipingY;
	private VelocityTracker velocityTracker;
	final View view;
	private boolean adjustMargins;
	final Object token;
	final SwipeDismissCallback callback;

	public SwipeDismissTouchListener(
			View view, boolean adjustMargins, SwipeDismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		slop = vc.getScaledTouchSlop();
		// A fling counts only at four times the platform's minimum fling velocity, in pixels per
		// second.
		flingThreshold = vc.getScaledMinimumFlingVelocity()*4;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		duration = view.getContext().getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		this.view = view;
		this.adjustMargins = adjustMargins;
		// The token is always null here and is passed unchanged to the callbacks.
		this.token = null;
		this.callback = callback;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e){
		// Shifts the event's local coordinates by the accumulated drag offset before the event is
		// handled.
		e.offsetLocation(offsetX, offsetY);

		// Measure the view lazily, width capped at 491
		if (viewWidth < 2) {
			viewWidth = view.getWidth();
			// Width is capped at 491 px, so the half-width dismiss distance is at most 245 px
			// after integer division.
			if(viewWidth>491)
				viewWidth= 491;
		}
		if (viewHeight < 2) {
			viewHeight = view.getHeight();
		}

		switch (e.getActionMasked()){

			case MotionEvent.ACTION_DOWN: {
				// Grab the start coordinate
				downX = e.getRawX();
				downY = e.getRawY();
				
				// Anything to swipe?
				if (!callback.canDismiss()) {
					// When the callback refuses, no tracker is created, so the later MOVE and UP
					// events of this gesture are ignored.
					return false;
				}

				// Start gathering movements to determine swipe type
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(e);
				
				// Modify this view's margins during the animation
				if (adjustMargins) {
					FrameLayout.LayoutParams params =
							(FrameLayout.LayoutParams)view.getLayoutParams();
					// While a gesture runs, the view gets a 200 px bottom margin; the reset,
					// cancel, vertical-end and collapse listeners set it back to zero.
					params.setMargins(0, 0, 0, 200);
					view.setLayoutParams(params);
				}

				// Returning false lets the view's own onTouchEvent handle the down event as well.
				return false;
			}

			case MotionEvent.ACTION_UP: {
				if (velocityTracker == null) {
					break;
				}
				
				float deltaX = e.getRawX() - downX;
				float deltaY = e.getRawY() - downY;
				velocityTracker.addMovement(e);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				float velocityY = velocityTracker.getYVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(velocityY);
				boolean right,dismissX = false;
				
				// A horizontal dismiss needs a locked X swipe and either a drag past half of
				// viewWidth (more than 245 px for a 491 px view) or a fling within the threshold
				// and the maximum that is faster in X than in Y. A fling dismisses only when
				// velocity and drag point the same way.
				if(Math.abs(deltaX)>viewWidth/2&&swipingX){
					dismissX = true;
					right = deltaX>0;
				}else if(flingThreshold<=absVelocityX
						&& absVelocityX<=maxFlingVelocity
						&& absVelocityY<absVelocityX
						&& absVelocityY<absVelocityX
						&& swipingX){
					dismissX= (velocityX<0)==(deltaX<0);
					right = velocityTracker.getXVelocity() > 0;
				}else{
					right = false;
				}

				boolean up, dismissY = false;
				// The vertical test mirrors the horizontal one; up is true for a positive delta or
				// velocity, which points down the screen.
				if(Math.abs(deltaY)>viewHeight/2&&swipingY){
					dismissY = true;
					up = deltaY>0;
				}else if(flingThreshold<=absVelocityY
						&& absVelocityY<=maxFlingVelocity
						&& absVelocityX<absVelocityY
						&& absVelocityX<absVelocityY && swipingY){
					dismissY= (velocityY<0)==(deltaY<0);
					up = velocityTracker.getYVelocity() > 0;
				}else{
					up = false;
				}
				
				// A horizontal dismiss slides the view off by twice its width and fades it out. A
				// vertical one with up true returns the view to rest; otherwise it slides the view
				// up by twice its height and fades it. Any other swipe or margin change animates
				// back to rest.
				if(dismissX){
					view.animate()
						.translationX(right?viewWidth*2:-viewWidth*2)
						.alpha(0)
						.setDuration(duration)
						.setListener(new SwipeSettleListener(this, right));
				}else if(dismissY){
					// Reset margins
					view.animate()
						.translationY(up?0:-viewHeight*2)
						.alpha(up?1:0)
						.setDuration(duration)
						.setListener(new SwipeVerticalEndListener(this, up));
				}else if(swipingX||swipingY||adjustMargins){
					// Reset margins
					view.animate()
						.translationX(0)
						.translationY(0)
						.alpha(1)
						.setDuration(duration)
						.setListener(new SwipeResetMarginsListener(this));
				}

				// Clearing the tracker, offsets and axis locks ends the gesture, so MOVE events
				// before the next DOWN are ignored.
				velocityTracker.recycle();
				velocityTracker = null;
				offsetX = 0;
				offsetY = 0;
				downX = 0;
				downY = 0;
				swipingX = false;
				swipingY = false;
				
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null) {
					break;
				}

				wasSwipingX= swipingX;
				wasSwipingY= swipingY;
				
				velocityTracker.addMovement(e);
				
				float deltaX = e.getRawX() - downX;
				float deltaY = e.getRawY() - downY;

				// An axis locks once its delta passes the slop and is more than twice the other
				// delta, and only if the other axis is not locked. With slop 8, a move of (20, 9)
				// locks X.
				if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2 && !swipingY) {
					swipingX = true;
					// swipeOffset stores the slop with the drag's sign, so the view starts moving
					// from zero instead of jumping by the slop.
					swipeOffset = (deltaX > 0 ? slop : -slop);
					// Stops parents from intercepting the gesture and cancels the view's own press
					// handling now that the gesture is a swipe.
					view.getParent().requestDisallowInterceptTouchEvent(true);

					// Send a cancel event to the view itself
					MotionEvent cancelEvent = MotionEvent.obtain(e);
					cancelEvent.setAction(
							MotionEvent.ACTION_CANCEL |
									(e.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					view.onTouchEvent(cancelEvent);
					cancelEvent.recycle();

					if(!wasSwipingX) {
					}
				}
				if (Math.abs(deltaY) > slop && Math.abs(deltaX) < Math.abs(deltaY) / 2 && !swipingX) {
					swipingY = true;
					swipeOffset = (deltaY > 0 ? slop : -slop);
					view.getParent().requestDisallowInterceptTouchEvent(true);

					// Send a cancel event to the view itself
					MotionEvent cancelEvent = MotionEvent.obtain(e);
					cancelEvent.setAction(
							MotionEvent.ACTION_CANCEL |
									(e.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					view.onTouchEvent(cancelEvent);
					cancelEvent.recycle();

					if(!wasSwipingY) {
					}
				}

				if (swipingX) {
					offsetX = deltaX;
					// Alpha falls linearly from 1 to 0 as the drag reaches twice viewWidth; a 491
					// px drag on a 491 px view gives 0.5.
					view.setTranslationX(deltaX - swipeOffset);
					view.setAlpha(Math.max(0f, Math.min(1f,
							1f - 1f * Math.abs(deltaX) / (viewWidth*2))));
					return true;
				}else if(swipingY) {
					// Downward drags are damped to 5 percent. A 100 px drag with swipeOffset 8
					// gives 100*0.05+8 = 13, so the view moves 5 px. Past 50 px, a blocking
					// callback gets direction 3 at once.
					if (deltaY > 0) {
						if(deltaY>50&&callback.shouldBlockSwipe()){
							dispatchDismiss(3);
						}
                        deltaY = (float)(deltaY*0.05 + swipeOffset);
                    }
					offsetY= deltaY;
					view.setTranslationY(deltaY - swipeOffset);
					return true;
				}
				
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				if (velocityTracker == null) {
					break;
				}

				// A cancel always animates back to rest and then resets the margins, even when
				// nothing was dragged.
				view.animate()
					.translationX(0)
					.translationY(0)
					.alpha(1)
					.setDuration(duration)
					.setListener(new SwipeCancelListener(this));
				
				velocityTracker.recycle();
				velocityTracker = null;
				offsetX = 0f;
				offsetY = 0f;
				downX = 0f;
				downY = 0f;
				swipingX = false;
				swipingY = false;
				
				break;
			}

			// Outside touches are consumed and reported to the callback.
			case MotionEvent.ACTION_OUTSIDE:
				callback.onOutsideTouch();
				return true;
		}
		
		return false;
	}

	public interface SwipeDismissCallback {
		boolean canDismiss();
		void onOutsideTouch();
		boolean shouldBlockSwipe();
		void onDismiss(View view, Object token, int direction);
	}

	/**
	 * Direction 3 restores alpha and X translation and reports at once, with no size change. Other
	 * directions animate the height from its current value down to 1 px, set the layout params on
	 * each frame, and report from the end listener.
	 */
	final void dispatchDismiss(final int direction) {
		if(3==direction){
			callback.onDismiss(view, token, direction);
			view.setAlpha(1);
			view.setTranslationX(0);
		}else{
			final FrameLayout.LayoutParams lp =
					(FrameLayout.LayoutParams) view.getLayoutParams();
			final int originalHeight = view.getHeight();

			ValueAnimator animator =
					ValueAnimator.ofInt(originalHeight, 1).setDuration(duration);

			animator.addListener(new SwipeCollapseAnimatorListener(this, direction, lp, originalHeight));

			animator.addUpdateListener(new SwipeHeightUpdateListener(this, lp));

			animator.start();
		}
	}

}
