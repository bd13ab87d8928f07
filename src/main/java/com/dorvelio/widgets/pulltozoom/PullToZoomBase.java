/*
 * Wraps one scrolling view built by the subclass and turns a downward drag, begun while that view
 * is at its top, into pull distances sent to the listener. onInterceptTouchEvent watches each
 * gesture. Once the finger has moved down more than the touch slop from where it went down, it
 * claims the rest of the gesture. onTouchEvent then reports each move as a scale and reports a
 * release on lift or cancel. Both handlers share initialMotionY, lastMotionY and beingDragged, so
 * the intercept step has to mark a gesture as a drag before any scale is sent.
 */
package com.dorvelio.widgets.pulltozoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Holds one scrolling view; pulling it down while it is at its top reports the pull distance to
 * the {@link OnPullZoomListener} (which zooms the header) and reports the release.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    /** Finger travel per pixel of reported pull. */
    protected static final float FRICTION = 2.0f;

    protected T rootView;
    public View zoomView;
    /**
     * Gates both touch handlers; when false, every event gets the default LinearLayout handling.
     */
    private boolean pullToZoomEnabled = true;
    private boolean parallax = true;
    /**
     * True from the first reported move of a claimed gesture until it ends, so a release is sent
     * only after at least one scale.
     */
    private boolean zooming;
    private boolean beingDragged;
    /**
     * Down position of the gesture; every reported pull is measured from here, so it includes the
     * slop travel.
     */
    private float initialMotionY;
    private float lastMotionY;
    private final int touchSlop;
    private OnPullZoomListener onPullZoomListener;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // createRootView runs inside this base constructor, before any subclass field initializer
        // or constructor body, so it must not rely on subclass fields.
        rootView = createRootView(context, attrs);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface OnPullZoomListener {
        /** scale is the pull distance in pixels, negative while pulled down. */
        void onPullZoomScale(int scale);

        void onPullZoomRelease();
    }

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** Whether the scrolling view is at its top, so a downward pull zooms. */
    protected abstract boolean isReadyForPullStart();

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    public boolean isPullToZoomEnabled() {
        return pullToZoomEnabled;
    }

    public boolean isParallax() {
        return parallax;
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public boolean isZooming() {
        return zooming;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullToZoomEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = lastMotionY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPullStart()) {
                    float dy = ev.getY() - lastMotionY;
                    // lastMotionY stays at the down position until this test passes, so dy is the
                    // total downward travel since the down, not a per-event step.
                    if (dy > touchSlop) {
                        lastMotionY = ev.getY();
                        beingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child and routes it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullToZoomEnabled || !beingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastMotionY = ev.getY();
                zooming = true;
                // Example: down at y=100 and the finger now at y=340 gives min(-240, 0) = -240,
                // and dividing by FRICTION gives -120. A finger above its start gives 0, so the
                // scale is never positive.
                int scale = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
                if (onPullZoomListener != null) {
                    onPullZoomListener.onPullZoomScale(scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // A claimed gesture that ends without any move reported nothing, so it sends no
                // release.
                if (zooming) {
                    zooming = false;
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZoomRelease();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
