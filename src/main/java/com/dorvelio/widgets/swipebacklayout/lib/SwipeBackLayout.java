/*
 * Lets a screen be dismissed by dragging its content rightward from the left edge.
 * attachToActivity must run first: it moves the decor view's first child into this layout and
 * makes it the dragged content, and until then both touch methods defer to FrameLayout.
 * onInterceptTouchEvent watches downs near the left edge and claims the gesture once motion is
 * clearly rightward; onTouchEvent then moves the content with translationX and, on release, asks
 * shouldFinish whether to settle off-screen and finish or slide back. The down position, the
 * tracking and dragging flags and the VelocityTracker are shared by the two touch methods.
 */
package com.dorvelio.widgets.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Wraps an activity's content and lets it be dragged to the right from the left edge; a drag past
 * the threshold (or a fast fling) finishes the activity, a shorter one puts the content back.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Part of the width the content must be dragged before the activity finishes. */
    public static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    /**
     * Width of the touchable left edge in dp; the constructor converts it to pixels.
     */
    private static final int DEFAULT_EDGE_SIZE_DP = 20;
    /**
     * Fling speed in dp per second; converted to pixels per second to match
     * computeCurrentVelocity(1000).
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;
    /**
     * Settle animation length in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    private Activity activity;
    private View contentView;
    private float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private int edgeSize;
    private final int touchSlop;
    private final float minFlingVelocity;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 2.625 gives
        // 52.5 + 0.5, so 53 px.
        edgeSize = (int) (DEFAULT_EDGE_SIZE_DP * density + 0.5f);
        minFlingVelocity = MIN_FLING_VELOCITY_DP * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's content into this layout and puts this layout in the decor view. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The child is removed from the decor before addView, since a view that still has a parent
        // cannot be added elsewhere; this layout then takes its place in the decor.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    /** Whether a drag released at offset dx (pixels) with the given x velocity finishes the activity. */
    public boolean shouldFinish(float dx, float xVelocity) {
        // Fling checks come before the distance check, so speed wins. With width 1080 the distance
        // bar is 324 px: dx 400 at rest finishes, dx 400 flung left faster than minFlingVelocity
        // does not, and dx 100 flung right fast enough does.
        int width = getWidth();
        if (width <= 0 || dx <= 0) {
            return false;
        }
        if (xVelocity > minFlingVelocity) {
            return true;
        }
        if (xVelocity < -minFlingVelocity) {
            return false;
        }
        return dx > width * scrollThreshold;
    }

    /** Slides the content out to the right and finishes the activity. */
    public void scrollToFinishActivity() {
        // Uses the same animated path as a released drag; without content the activity finishes at
        // once.
        settle(getWidth(), true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only downs within edgeSize pixels of the left side start tracking, e.g. with a
                // 53 px edge a down at x 40 tracks and one at x 60 does not.
                tracking = downX <= edgeSize;
                dragging = false;
                if (tracking) {
                    // A fresh tracker per gesture keeps earlier gestures out of the velocity.
                    resetVelocity();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    velocityTracker.addMovement(ev);
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Claims the gesture only for rightward motion beyond slop that is also more
                    // horizontal than vertical; a vertical move past slop first gives the gesture
                    // up to the children.
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                    } else if (Math.abs(dy) > touchSlop) {
                        tracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures that did not start at the edge are left to FrameLayout.
        if (contentView == null || !tracking) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            resetVelocity();
        }
        velocityTracker.addMovement(ev);
        // Clamped at 0 so the content never moves left of its resting place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                contentView.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                release(dx, velocityTracker.getXVelocity());
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel counts as no offset, so the content always slides back.
                release(0, 0);
                return true;
            default:
                return true;
        }
    }

    /**
     * Clears the flags before settling, then recycles and nulls the tracker so resetVelocity never
     * recycles it a second time.
     */
    private void release(float dx, float xVelocity) {
        tracking = false;
        dragging = false;
        if (dragged(dx) && shouldFinish(dx, xVelocity)) {
            settle(getWidth(), true);
        } else {
            settle(0, false);
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private boolean dragged(float dx) {
        return dx > 0;
    }

    /**
     * Without content there is nothing to animate, so a finish happens immediately.
     */
    private void settle(float target, final boolean finish) {
        if (contentView == null) {
            if (finish && activity != null) {
                activity.finish();
            }
            return;
        }
        contentView.animate().translationX(target).setDuration(SETTLE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the finish if the activity is already finishing;
                        // overridePendingTransition(0, 0) drops the exit animation because the
                        // content has already slid away.
                        if (finish && activity != null && !activity.isFinishing()) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }).start();
    }

    private void resetVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
    }
}
