/*
 * Draws a progress ring and changes its value either at once or by a main-thread animation loop.
 * setProgress clamps the value, cancels any running fill and either calls updateProgress directly
 * or posts fillStep, which runs stepFill once per frame until the target is reached. The fill
 * state (filling, fillFrom, fillStart, targetProgress) is shared by these methods and is cancelled
 * by reset, by detaching and by each new setProgress. Progress, target and speed survive view
 * recreation through WheelSavedState.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dorvelio.R;

import unnamed.WheelSavedStateCreator;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * Ring that fills clockwise with the progress (0..1). setProgress(p, false) jumps to p;
 * setProgress(p, true) fills toward p at the spin speed (progress per second, so 0.1 fills the
 * whole ring in ten seconds). Every change is reported to the callback.
 */
public class ProgressWheel extends View {

    /**
     * Receives each value stored by updateProgress, including every frame of a fill.
     */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    /**
     * Default fill rate of a full ring in three seconds; the pwSpinSpeed attribute or setSpinSpeed
     * replaces it.
     */
    private static final float DEFAULT_SPIN_SPEED = 1f / 3f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Value currently drawn, in 0..1; during a fill it trails targetProgress.
     */
    private float progress;
    private float targetProgress;
    private float spinSpeed = DEFAULT_SPIN_SPEED;
    private int barWidth;
    /**
     * Delay between fill frames in ms, roughly sixty frames per second.
     */
    private static final long FRAME_DELAY = 16;
    /**
     * Bound to the main looper, so fill steps run on the UI thread where invalidate and the
     * listener can be used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by cancelAnimation, so a step that was already queued does nothing once the fill has
     * stopped.
     */
    private boolean filling;
    /**
     * Start value and uptime of the current fill; each frame is derived from the time elapsed
     * since fillStart, not from a frame count, so late frames do not slow the fill.
     */
    private float fillFrom;
    private long fillStart;
    private final Runnable fillStep = new Runnable() {
        @Override
        public void run() {
            stepFill();
        }
    };
    private ProgressListener callback;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int barColor = Color.argb(0xFF, 0xC8, 0x94, 0x4A);
        int rimColor = Color.argb(0x44, 0xFF, 0xFF, 0xFF);
        // Default of 3 dp, for example 6 px at density 2, unless the layout sets pwBarWidth.
        barWidth = (int) (3 * density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barColor = a.getColor(R.styleable.ProgressWheel_pwBarColor, barColor);
        rimColor = a.getColor(R.styleable.ProgressWheel_pwRimColor, rimColor);
        barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_pwBarWidth, barWidth);
        spinSpeed = a.getFloat(R.styleable.ProgressWheel_pwSpinSpeed, spinSpeed);
        a.recycle();
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        // Rim and bar share one stroke width, so the bar exactly covers the rim where it is drawn.
        rimPaint.setStrokeWidth(barWidth);
    }

    public void setCallback(ProgressListener callback) {
        this.callback = callback;
    }

    public float getProgress() {
        return progress;
    }

    /** Progress per second while filling toward a target. */
    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /** Stops filling and empties the ring. */
    public void reset() {
        cancelAnimation();
        targetProgress = 0f;
        updateProgress(0f);
    }

    public void setProgress(float value, boolean animate) {
        // Clamps into 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        float target = Math.max(0f, Math.min(1f, value));
        cancelAnimation();
        targetProgress = target;
        // Jumps straight to the target when animation is off, when a speed of zero or less would
        // never reach it, or when there is nothing to move.
        if (!animate || spinSpeed <= 0f || target == progress) {
            updateProgress(target);
            return;
        }
        fillFrom = progress;
        fillStart = SystemClock.uptimeMillis();
        filling = true;
        // The first step runs as soon as the handler reaches it, without waiting FRAME_DELAY.
        handler.post(fillStep);
    }

    private void cancelAnimation() {
        filling = false;
        handler.removeCallbacks(fillStep);
    }

    /** One frame of filling: progress grows with the time since the fill started. */
    private void stepFill() {
        if (!filling) {
            return;
        }
        float elapsed = (SystemClock.uptimeMillis() - fillStart) / 1000f;
        float value;
        // Moves up or down toward the target and clamps at it. Filling from 0.2 to 0.8 at 1/3 per
        // second gives 0.5 after 0.9 s and exactly 0.8 after 1.8 s.
        if (targetProgress >= fillFrom) {
            value = Math.min(targetProgress, fillFrom + spinSpeed * elapsed);
        } else {
            value = Math.max(targetProgress, fillFrom - spinSpeed * elapsed);
        }
        // Only an exact hit ends the loop; the clamping above makes sure the target is reached.
        if (value == targetProgress) {
            filling = false;
        } else {
            handler.postDelayed(fillStep, FRAME_DELAY);
        }
        updateProgress(value);
    }

    private void updateProgress(float value) {
        // setProgress, reset and fill frames all change progress here, so each change redraws and
        // reaches the callback.
        progress = value;
        invalidate();
        if (callback != null) {
            callback.onProgressChanged(value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops queued steps so the handler no longer runs frames for a detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke, because the stroke is centred on the path and would
        // otherwise spill into the padding.
        float half = barWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Starts at -90 degrees, the top of the ring, and sweeps clockwise; progress 0.25 draws a
        // quarter ring.
        canvas.drawArc(bounds, -90, progress * 360f, false, barPaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        WheelSavedState state = new WheelSavedState(super.onSaveInstanceState());
        state.progress = progress;
        state.targetProgress = targetProgress;
        state.spinSpeed = spinSpeed;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State from another source is handed to View unchanged.
        if (!(state instanceof WheelSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        WheelSavedState ss = (WheelSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        spinSpeed = ss.spinSpeed;
        progress = ss.progress;
        // A fill saved midway restarts from the saved value toward its target; a settled value
        // only needs a redraw.
        if (ss.targetProgress != ss.progress) {
            setProgress(ss.targetProgress, true);
        } else {
            invalidate();
        }
    }

    public static class WheelSavedState extends BaseSavedState {

        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<WheelSavedState> CREATOR = new WheelSavedStateCreator();

        float progress;
        float targetProgress;
        float spinSpeed;

        WheelSavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the floats in the same order writeToParcel writes them; both orders must stay
         * matched.
         */
        public WheelSavedState(Parcel in, ClassLoader loader) {
            super(in);
            progress = in.readFloat();
            targetProgress = in.readFloat();
            spinSpeed = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(progress);
            out.writeFloat(targetProgress);
            out.writeFloat(spinSpeed);
        }
    }
}
