/*
 * Draws a filled circle sized to the view's shorter side, with either a tick or a spinning 270°
 * arc in it. startLoading switches the view into the loading state once. It turns clicks off and
 * starts an endless one-second linear animator whose updates store the arc's start angle and
 * redraw. onDetachedFromWindow cancels the animator, and no method here takes the view out of the
 * loading state.
 */
package com.dorvelio.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round confirm button showing a tick; {@link #startLoading()} turns the tick into a spinning
 * arc until the screen goes away.
 */
public class OKView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The tick is rebuilt in this reused path on each draw, so it follows size changes without
     * allocating.
     */
    private final Path tick = new Path();
    private final RectF arcBounds = new RectF();
    /**
     * Null until startLoading, which is why onDetachedFromWindow checks it.
     */
    private ValueAnimator spinAnimator;
    private boolean loading;
    /**
     * Start angle of the arc in degrees, from 0 to 360.
     */
    private float spinAngle;

    public OKView(Context context) {
        this(context, null);
    }

    public OKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.argb(0xFF, 0xC8, 0x94, 0x4A));
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(3 * density);
        // Clickable from the start; startLoading is what turns this off.
        setClickable(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Replaces the tick by a spinner and ignores further clicks. */
    public void startLoading() {
        // A second call returns here, so no second animator is started.
        if (loading) {
            return;
        }
        loading = true;
        setClickable(false);
        // One full turn per second, repeated without end, at constant speed.
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinAnimator != null) {
            // Stops the angle updates; loading stays true, so the arc still shows if the view is
            // drawn again.
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Radius is half the shorter side, e.g. 200x120 gives r = 60, centred in the view.
        float r = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, r, fillPaint);
        if (loading) {
            // The arc has half the circle's radius; a 270° sweep leaves a quarter gap that turns
            // as spinAngle advances.
            float ar = r * 0.5f;
            arcBounds.set(cx - ar, cy - ar, cx + ar, cy + ar);
            canvas.drawArc(arcBounds, spinAngle, 270, false, strokePaint);
        } else {
            tick.reset();
            // Tick points are fractions of r, so the tick scales with the circle.
            tick.moveTo(cx - r * 0.4f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.3f);
            tick.lineTo(cx + r * 0.4f, cy - r * 0.25f);
            canvas.drawPath(tick, strokePaint);
        }
    }
}
