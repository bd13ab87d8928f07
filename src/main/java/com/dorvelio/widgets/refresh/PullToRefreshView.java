/*
 * Hosts a refresh indicator ImageView and one content child, the target: the first child that is
 * not that indicator. While the target is at its top and no refresh is running,
 * onInterceptTouchEvent claims a downward drag past the touch slop. onTouchEvent then shifts the
 * target by a damped offset and updates the drawable's percent. On lift, a pull past the threshold
 * goes through setRefreshing(true, true), which animates to the refreshing position and calls the
 * listener; any other ending animates back to the top. Both animations come from other classes and
 * move this view through the static accessors, sharing from, fromDragPercent, currentDragPercent
 * and currentOffsetTop with the touch code.
 */
package com.dorvelio.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import unnamed.PullToRefreshOffsetAnimation;
import unnamed.PullToRefreshResetAnimation;
import unnamed.RefreshDrawable;
import unnamed.RefreshDrawableBase;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Layout with one scrolling child that can be pulled down from its top; pulling further than
 * {@link #getTotalDragDistance()} and letting go starts a refresh and calls the listener. The
 * {@link RefreshDrawable} above the child draws the pull and the spinner.
 */
public class PullToRefreshView extends ViewGroup {

    /** Pixels of finger travel per pixel of content movement is 1 / DRAG_RATE. */
    public static final float DRAG_RATE = 0.5f;
    /**
     * Converted to pixels in the constructor: at density 2.0, 100 dp gives a totalDragDistance of
     * 200 px.
     */
    private static final int DRAG_MAX_DISTANCE_DP = 100;
    /**
     * Full length of the move to the refreshing position; the return to the top scales it by the
     * drag percent.
     */
    private static final int MAX_OFFSET_ANIMATION_DURATION = 700;
    private static final int INVALID_POINTER = -1;

    /**
     * Found by ensureTarget and kept once found; while null, layout and touch handling leave the
     * content alone.
     */
    private View target;
    private final ImageView refreshView;
    private final Interpolator decelerateInterpolator;
    private final int touchSlop;
    private final int totalDragDistance;
    private final RefreshDrawableBase refreshDrawable;
    private final Animation animateToStartPosition;
    private final Animation animateToCorrectPosition;
    /**
     * Target's top minus top padding, that is, how far the content is pulled down; read back from
     * the view after each move so it matches the real position.
     */
    private int currentOffsetTop;
    /**
     * Drag distance as a fraction of totalDragDistance; goes above 1 once the pull passes the
     * threshold.
     */
    private float currentDragPercent;
    private boolean beingDragged;
    /**
     * Pointer id, not index, of the finger being followed, so it stays valid as other fingers go
     * down or up; INVALID_POINTER between gestures.
     */
    private int activePointerId = INVALID_POINTER;
    private boolean refreshing;
    /**
     * Whether the refresh now starting came from a user pull and so must call the listener.
     */
    private boolean notify;
    private float initialMotionY;
    /**
     * Offset and percent saved when an animation starts; the animations read them through the
     * accessors as their starting point.
     */
    private int from;
    private float fromDragPercent;
    private OnRefreshListener listener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        decelerateInterpolator = new DecelerateInterpolator(2f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        totalDragDistance = Math.round(DRAG_MAX_DISTANCE_DP * context.getResources().getDisplayMetrics().density);

        refreshView = new ImageView(context);
        refreshDrawable = new RefreshDrawable(context, this);
        refreshView.setImageDrawable(refreshDrawable);
        addView(refreshView);

        animateToStartPosition = new PullToRefreshOffsetAnimation(this);
        animateToCorrectPosition = new PullToRefreshResetAnimation(this);

        // ViewGroup skips its own drawing by default; this turns it on.
        setWillNotDraw(false);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Content travel (in pixels) past which letting go starts a refresh. */
    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the refreshing state; a change made here does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshing(refreshing, false);
        }
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (this.refreshing == refreshing) {
            return;
        }
        // Saved for animateOffsetToCorrectPosition, which uses it to decide whether to call the
        // listener.
        this.notify = notify;
        ensureTarget();
        this.refreshing = refreshing;
        if (refreshing) {
            // Shows the indicator fully pulled before the offset animation runs.
            refreshDrawable.setPercent(1f, true);
            animateOffsetToCorrectPosition();
        } else {
            animateOffsetToStartPosition();
        }
    }

    /** Whether letting go after moving the finger down by fingerDy pixels starts a refresh. */
    public boolean isPastRefreshThreshold(float fingerDy) {
        // With totalDragDistance 200, fingerDy 500 gives 250 > 200, which is true, while fingerDy
        // 400 gives exactly 200, which is false; the content must pass the distance, not just
        // reach it.
        return fingerDy * DRAG_RATE > totalDragDistance;
    }

    private void ensureTarget() {
        if (target != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The indicator is skipped so it is never taken as the content.
            if (child != refreshView) {
                target = child;
                break;
            }
        }
    }

    private boolean canChildScrollUp() {
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (target == null) {
            return;
        }
        // Both children are measured to exactly the padded area, so the indicator covers the same
        // box as the content.
        int width = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        target.measure(width, height);
        refreshView.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (target == null) {
            return;
        }
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        // currentOffsetTop is added so a relayout during a pull or refresh keeps the content where
        // it was; the indicator stays in place.
        target.layout(left, top + currentOffsetTop, left + width - right,
                top + height - bottom + currentOffsetTop);
        refreshView.layout(left, top, left + width - right, top + height - bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        // A disabled view, a target that can still scroll up or a running refresh leaves the whole
        // gesture to the child.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An offset of 0 moves nothing; the call only recomputes currentOffsetTop from the
                // target and redraws.
                setTargetOffsetTop(0, true);
                activePointerId = ev.getPointerId(0);
                beingDragged = false;
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                // NaN means the followed finger is not present in this event.
                float y = motionY(ev, activePointerId);
                if (Float.isNaN(y)) {
                    return false;
                }
                // Measured from the down position, so small moves add up until their total passes
                // the slop.
                if (y - initialMotionY > touchSlop && !beingDragged) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is routed to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                // With totalDragDistance 200, a finger 300 px below its down point gives scrollTop
                // 150 and a percent of 0.75.
                float scrollTop = (ev.getY(index) - initialMotionY) * DRAG_RATE;
                currentDragPercent = scrollTop / totalDragDistance;
                // A finger above its start is not handled, and the content stays where the last
                // move left it.
                if (currentDragPercent < 0) {
                    return false;
                }
                refreshDrawable.setPercent(currentDragPercent, true);
                // setTargetOffsetTop shifts by a delta, so the current offset is subtracted to
                // land on the damped position.
                setTargetOffsetTop(dampedOffset(scrollTop) - currentOffsetTop, true);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // The new finger takes over but is still measured against the first finger's
                // initialMotionY.
                activePointerId = ev.getPointerId(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                int index = ev.findPointerIndex(activePointerId);
                // If the followed finger is missing from the event, the pull counts as zero and
                // the content goes back to its start.
                float fingerDy = index < 0 ? 0 : ev.getY(index) - initialMotionY;
                beingDragged = false;
                activePointerId = INVALID_POINTER;
                // Only a lift can start a refresh; a cancel always returns the content to its
                // start.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && isPastRefreshThreshold(fingerDy)) {
                    setRefreshing(true, true);
                } else {
                    // Assigned directly, because setRefreshing(false, ...) would return early when
                    // refreshing is already false and so would not animate back.
                    refreshing = false;
                    animateOffsetToStartPosition();
                }
                return false;
            }
            default:
                break;
        }
        return true;
    }

    /** Follows the finger up to the drag distance, then moves ever slower up to twice it. */
    private int dampedOffset(float scrollTop) {
        // With totalDragDistance 200, scrollTop 100 gives 100. scrollTop 400 gives 200 plus 200 *
        // (1 - e^-1), about 126, so 326. The result stays below twice the distance however far the
        // finger moves.
        float bounded = Math.min(scrollTop, totalDragDistance);
        float extra = Math.max(0, scrollTop - totalDragDistance);
        float limit = totalDragDistance;
        float damped = limit * (1 - (float) Math.exp(-extra / limit));
        return (int) (bounded + damped);
    }

    private float motionY(MotionEvent ev, int pointerId) {
        int index = ev.findPointerIndex(pointerId);
        if (index < 0) {
            return Float.NaN;
        }
        return ev.getY(index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // When the followed finger lifts, the other of the first two pointers is followed:
            // index 1 if index 0 lifted, otherwise index 0.
            int newIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newIndex);
        }
    }

    private void animateOffsetToStartPosition() {
        from = currentOffsetTop;
        fromDragPercent = currentDragPercent;
        // Shorter pulls return faster: a percent of 0.5 gives 350 ms, and a percent of 0 gives 0
        // ms.
        long duration = Math.abs((long) (MAX_OFFSET_ANIMATION_DURATION * fromDragPercent));
        // reset clears the previous run so the same Animation object can start again from its
        // beginning.
        animateToStartPosition.reset();
        animateToStartPosition.setDuration(duration);
        animateToStartPosition.setInterpolator(decelerateInterpolator);
        animateToStartPosition.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshDrawable.stop();
                // Stores the offset where the animation actually left the target.
                currentOffsetTop = target == null ? 0 : target.getTop() - getPaddingTop();
            }
        });
        // Both animations run on refreshView; clearAnimation drops one still running before the
        // new one starts.
        refreshView.clearAnimation();
        refreshView.startAnimation(animateToStartPosition);
    }

    private void animateOffsetToCorrectPosition() {
        from = currentOffsetTop;
        fromDragPercent = currentDragPercent;
        animateToCorrectPosition.reset();
        // Always the full duration, unlike the return to the top.
        animateToCorrectPosition.setDuration(MAX_OFFSET_ANIMATION_DURATION);
        animateToCorrectPosition.setInterpolator(decelerateInterpolator);
        animateToCorrectPosition.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skipped if the refresh was turned off while the move was still running.
                if (refreshing) {
                    refreshDrawable.start();
                }
                currentOffsetTop = target == null ? 0 : target.getTop() - getPaddingTop();
            }
        });
        refreshView.clearAnimation();
        refreshView.startAnimation(animateToCorrectPosition);
        // The listener is called as the move starts, not when it ends, and only for a refresh
        // begun by a user pull.
        if (refreshing && notify && listener != null) {
            listener.onRefresh();
        }
    }

    private void moveToStart(float interpolatedTime) {
        if (target == null) {
            return;
        }
        // Linear from `from` down to 0 over interpolated time: from 300 at time 0.5 gives
        // targetTop 150.
        int targetTop = from - (int) (from * interpolatedTime);
        float targetPercent = fromDragPercent * (1.0f - interpolatedTime);
        // Turned into the relative shift that setTargetOffsetTop expects, measured from the
        // target's current top.
        int offset = targetTop - target.getTop() + getPaddingTop();
        currentDragPercent = targetPercent;
        refreshDrawable.setPercent(currentDragPercent, true);
        setTargetOffsetTop(offset, false);
    }

    private void setTargetOffsetTop(int offset, boolean requiresUpdate) {
        if (target == null) {
            return;
        }
        // Content and drawable are shifted by the same delta.
        target.offsetTopAndBottom(offset);
        refreshDrawable.offsetTopAndBottom(offset);
        // Read back from the view rather than summed, so rounding in the callers' deltas does not
        // build up.
        currentOffsetTop = target.getTop() - getPaddingTop();
        if (requiresUpdate) {
            invalidate();
        }
    }

    // Accessors for the animations in unnamed, which drive this view from outside.

    public static void moveToStart(PullToRefreshView view, float interpolatedTime) {
        view.moveToStart(interpolatedTime);
    }

    public static void setTargetOffsetTop(PullToRefreshView view, int offset, boolean requiresUpdate) {
        view.setTargetOffsetTop(offset, requiresUpdate);
    }

    public static int getFrom(PullToRefreshView view) {
        return view.from;
    }

    public static int getDragDistance(PullToRefreshView view) {
        return view.totalDragDistance;
    }

    public static View getTarget(PullToRefreshView view) {
        // Runs ensureTarget so an animation can reach the content even before the first layout.
        view.ensureTarget();
        return view.target;
    }

    public static float getFromDragPercent(PullToRefreshView view) {
        return view.fromDragPercent;
    }

    public static float getCurrentDragPercent(PullToRefreshView view) {
        return view.currentDragPercent;
    }

    public static void setCurrentDragPercent(PullToRefreshView view, float percent) {
        view.currentDragPercent = percent;
    }

    public static RefreshDrawableBase getRefreshDrawable(PullToRefreshView view) {
        return view.refreshDrawable;
    }
}
