/*
 * Fresco drawee image view that can force its measured size to a fixed ratio and, once a tap
 * listener is set, reports short, nearly stationary touches as taps. Ratio, enabled flag and
 * dominant side are read from styled attributes at construction and can be changed later through
 * the setters, each of which requests a new layout. onMeasure lets the superclass measure first,
 * then recomputes the side that is not dominant. With a listener, the down event records the raw
 * position and is consumed, moves beyond the touch slop return false, and an up or cancel still
 * within the slop calls onTap.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvelio.R;

public class AspectRatioImageView extends SimpleDraweeView {
    /**
     * Multiplied by the dominant side to get the other side.
     */
    private float aspectRatio;
    private boolean aspectRatioEnabled;
    /**
     * 0 means width drives height, 1 means height drives width; any other value throws in
     * onMeasure.
     */
    private int dominantMeasurement;

    /**
     * Raw screen coordinates of the last down event, compared against later events of the same
     * gesture.
     */
    private float touchDownX, touchDownY;
    private OnTapListener listener;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 ratio (default 1), 1 enabled (default false), 2 dominant
        // side (default 0).
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        aspectRatio = arr.getFloat(0, 1.0f);
        aspectRatioEnabled = arr.getBoolean(1, false);
        dominantMeasurement = arr.getInt(2, 0);
        arr.recycle();
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener set, a touch that stays within the touch slop is reported as a tap
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    // Consuming the down keeps the rest of the gesture coming to this view.
                    return true;
                } else {
                    touchDownX = touchDownY = -1;
                }
            } else if (touchDownX >= 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
                // Drifting past the slop on either axis only returns false; the down position is
                // kept, so an up that lands back within the slop still counts as a tap.
                if (Math.abs(touchDownX - event.getRawX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(touchDownY - event.getRawY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    return false;
                else
                    return true;
            } else if (touchDownX >= 0 && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
                // Both axes must stay strictly under the slop, and a cancel is treated like an up;
                // the tap is reported at the down position and onTap's result is ignored.
                if (Math.abs(touchDownX - event.getRawX()) < ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                        Math.abs(touchDownY - event.getRawY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    listener.onTap(this, touchDownX, touchDownY);
                    return true;
                }
                else return false;
            }
        }
        // Reached with no listener, or for events none of the branches above handle.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatioEnabled) {
            int width;
            int height;

            switch (dominantMeasurement) {
                case 0:
                    width = getMeasuredWidth();
                    // Width 400 with ratio 0.75 gives height 300; the cast truncates any fraction.
                    height = (int) (width * aspectRatio);
                    break;

                case 1:
                    height = getMeasuredHeight();
                    // Height 300 with ratio 2 gives width 600.
                    width = (int) (height * aspectRatio);
                    break;

                default:
                    throw new IllegalStateException(
                            "Unknown measurement with ID " + dominantMeasurement);
            }

            // Replaces the superclass size and ignores the limits in the measure specs.
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        // Relayout happens only when the ratio is enabled; the two-argument overload also turns it
        // on.
        this.aspectRatio = aspectRatio;

        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public void setAspectRatio(float aspectRatio, int dominantMeasurement) {
        // The dominant value is not checked here, so an invalid one only fails at the next
        // measure.
        this.aspectRatioEnabled = true;
        this.aspectRatio = aspectRatio;
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        // Only this setter validates; the constructor and setAspectRatio(float, int) accept any
        // value.
        if (!(dominantMeasurement == 1
                || dominantMeasurement == 0)) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }

        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    /**
     * Interface definition for a callback to be invoked when a view is tapped.
     */
    public interface OnTapListener {
        /**
         * Called when a view has been tapped.
         *
         * @param v The view that was tapped.
         */
        boolean onTap(View v, float x, float y);
    }
}
