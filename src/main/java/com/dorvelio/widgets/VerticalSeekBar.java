package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

import com.dorvelio.R;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * SeekBar standing upright. Its rotation angle is 90 (minimum at the top) or 270 (minimum at
 * the bottom). Inside a {@link VerticalSeekBarWrapper} the wrapper turns the whole view;
 * elsewhere the bar draws itself turned and maps touches along its height.
 */
public class VerticalSeekBar extends SeekBar {

    public static final int ROTATION_ANGLE_CW_90 = 90;
    public static final int ROTATION_ANGLE_CW_270 = 270;

    private int rotationAngle = ROTATION_ANGLE_CW_90;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        // Uses the platform seek bar style, so it looks like a regular SeekBar.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyle, 0);
        int angle = a.getInteger(R.styleable.VerticalSeekBar_vsbRotationAngle, rotationAngle);
        a.recycle();
        // Any other angle is ignored and 90 stays.
        if (isValidAngle(angle)) {
            rotationAngle = angle;
        }
    }

    private static boolean isValidAngle(int angle) {
        return angle == ROTATION_ANGLE_CW_90 || angle == ROTATION_ANGLE_CW_270;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    /** Whether the wrapper turns this view (true) or the bar draws itself turned (false). */
    public boolean useViewRotation() {
        // Checked on each call, so moving the view into or out of a wrapper changes how it turns.
        return getParent() instanceof VerticalSeekBarWrapper;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useViewRotation()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Measured as a horizontal bar as long as the height allowed, then swapped so the view
            // is tall.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (useViewRotation()) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            // Swapped, so the superclass lays out its track along the view's height.
            super.onSizeChanged(h, w, oldh, oldw);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (!useViewRotation()) {
            if (rotationAngle == ROTATION_ANGLE_CW_90) {
                // Turned 90 degrees clockwise, then shifted back into the view's bounds; the
                // minimum is at the top.
                canvas.rotate(90);
                canvas.translate(0, -getWidth());
            } else {
                // Turned the other way and shifted back; the minimum is at the bottom.
                canvas.rotate(-90);
                canvas.translate(-getHeight(), 0);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (useViewRotation()) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    // Parents may not take over the drag until the finger lifts.
                    getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                setProgress(progressAt(event.getY()));
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return true;
        }
    }

    /** Progress for a touch at y, along the bar's height and its direction. */
    int progressAt(float y) {
        // Horizontal padding lies along the height once turned. Height 300 with 20 padding each
        // side gives 260; y 85 is 0.25 of it, so progress 25 of 100, or 75 at 270.
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        // Before layout there is no length, so progress stays as it is.
        if (available <= 0) {
            return getProgress();
        }
        // Touches beyond either end snap to it.
        float pos = Math.max(0, Math.min(available, y - getPaddingLeft()));
        float scale = pos / available;
        if (rotationAngle == ROTATION_ANGLE_CW_270) {
            scale = 1f - scale;
        }
        return Math.round(scale * getMax());
    }
}
