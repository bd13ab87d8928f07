/*
 * Draws an on/off toggle from thumbPosition, a 0 to 1 value written by the animator and by drags
 * and read by onDraw for both the thumb's x and the track colour. setChecked stores the state and
 * animates the thumb to the matching end. A touch that never passes the slop is a tap and goes
 * through performClick, which CompoundButton turns into a toggle; a drag moves the thumb directly
 * and on release snaps to the nearer side. Without an exact size from the parent the view asks for
 * 50 by 30 dp plus padding.
 */
package com.dorvelio.widgets.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * Stand-in for the vendored open-source widget of this name, written from the app's callers.
 *
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it; dragging the thumb
 * and letting go sets it to the side the thumb is nearer. Listeners are the usual
 * CompoundButton ones.
 */
public class SwitchButton extends CompoundButton {

    private static final int ON_COLOR = Color.argb(0xFF, 0xC8, 0x94, 0x4A);
    private static final int OFF_COLOR = Color.argb(0xFF, 0xDD, 0xDD, 0xDD);
    /**
     * Animation length in milliseconds, the same for any distance.
     */
    private static final long ANIMATION_DURATION = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int defaultWidth;
    private final int defaultHeight;
    private final int touchSlop;
    /** Thumb position, 0 at the left (off) to 1 at the right (on). */
    private float thumbPosition;
    private float downX;
    private float downPosition;
    private boolean dragging;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The casts truncate, e.g. density 2.625 gives 131 by 78 px.
        defaultWidth = (int) (50 * density);
        defaultHeight = (int) (30 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Being clickable keeps onTouchEvent from returning false at its first check; the checkbox
        // drawable and background are removed so only onDraw's shapes show.
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
        thumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Must be read before super.setChecked, since afterwards isChecked already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // Also animates when the state is unchanged but the thumb sits off its end, e.g. thumb at
        // 0.3 with setChecked(false) slides it to 0.
        if (changed || thumbPosition != (checked ? 1f : 0f)) {
            animateThumbTo(checked ? 1f : 0f);
        }
    }

    private void animateThumbTo(float target) {
        // Cancelling first keeps two animators from writing thumbPosition at once.
        if (animator != null) {
            animator.cancel();
        }
        // While detached from a window the thumb jumps straight to its end without animating.
        if (getWindowToken() == null) {
            thumbPosition = target;
            invalidate();
            return;
        }
        // Starts from the current position, so an interrupted animation carries on from where it
        // stopped.
        animator = ValueAnimator.ofFloat(thumbPosition, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the spec is exact or caps it lower.
        int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        // Travel is inner width minus inner height, e.g. 100 by 60 px gives 40 px for the thumb
        // centre to move.
        float travel = thumbTravel();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = thumbPosition;
                dragging = false;
                if (getParent() != null) {
                    // Stops parents such as scroll views from taking over mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging && travel > 0) {
                    // Position is relative to where the touch began and clamped to 0..1, e.g.
                    // travel 40, start 0, dx 30 gives 0.75 and dx 60 gives 1.
                    thumbPosition = Math.max(0f, Math.min(1f, downPosition + dx / travel));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Exactly 0.5 counts as off.
                    boolean checked = thumbPosition > 0.5f;
                    // A changed state goes through setChecked, which animates and lets
                    // CompoundButton notify listeners; an unchanged one only snaps the thumb back.
                    if (checked != isChecked()) {
                        setChecked(checked);
                    } else {
                        animateThumbTo(checked ? 1f : 0f);
                    }
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Cancel returns the thumb to the current state without changing it.
                animateThumbTo(isChecked() ? 1f : 0f);
                return true;
            default:
                return true;
        }
    }

    private float thumbTravel() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Clamped at 0 when the inner height is not less than the inner width; drags then leave
        // the thumb where it is.
        return Math.max(0, w - h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout or when padding takes all the space.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Half the inner height, so the track ends are semicircles and the thumb spans the height.
        float r = h / 2f;
        track.set(left, top, left + w, top + h);
        paint.setColor(blend(OFF_COLOR, ON_COLOR, thumbPosition));
        canvas.drawRoundRect(track, r, r, paint);
        // The thumb centre runs from left + r to left + w - r as thumbPosition goes from 0 to 1.
        float cx = left + r + thumbTravel() * thumbPosition;
        paint.setColor(Color.WHITE);
        // Two pixels smaller than the track radius, leaving a ring of track colour around the
        // thumb.
        canvas.drawCircle(cx, top + r, r - 2, paint);
    }

    /**
     * Interpolates each channel linearly and truncates; t 0 gives from and t 1 gives to.
     */
    private static int blend(int from, int to, float t) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }
}
