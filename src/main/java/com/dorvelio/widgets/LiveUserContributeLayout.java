/*
 * Detects a quick, mostly horizontal rightward swipe across the layout and reports it to a
 * listener, while still passing ordinary touches to the children. dispatchTouchEvent records the
 * down point and time, drops the candidate once a move arrives more than 500 ms after the down,
 * and on up or cancel checks distance and slope. setXFraction turns a fraction of the display
 * width into a horizontal translation, using the size that both constructors read.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorvelio.R;

public class LiveUserContributeLayout extends LinearLayout {

    private float              downX;

    private float              downY;

    /**
     * True from a down until a move arrives more than 500 ms after it; only while true can a
     * release count as a swipe.
     */
    private boolean            clickPending;

    private long               downTime;

    /**
     * Display size, filled in by both constructors and read by setXFraction.
     */
    private Point              screenSize;

    private OnRightSlideListener slideListener;

    public LiveUserContributeLayout(Context context) {
        super(context);
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
    }

    public LiveUserContributeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
    }

    /**
     * getAction is compared unmasked, so only the plain single-pointer action codes match the
     * cases below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = SystemClock.elapsedRealtime();
                clickPending = true;
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is judged the same way as an up, so a gesture cancelled by a parent can
            // still fire the listener.
            case MotionEvent.ACTION_CANCEL: {
                if (clickPending) {
                    final float dy = ev.getY() - downY;
                    final float dx = ev.getX() - downX;
                    final int activationDistance = getResources()
                            .getDimensionPixelSize(R.dimen.dp_20);
                    // The distance test also keeps dx positive, so the division never divides by
                    // zero. Example: dx 100, dy 25 gives 0.25 and fires; dy 40 gives 0.4 and does
                    // not.
                    if (dx > activationDistance
                            && Math.abs(dy / dx) <= 0.3) {
                        if (slideListener != null) {
                            slideListener.onRightSlide();
                            // Returning true here stops the release from reaching the children, so
                            // a recognized swipe does not also act as a click.
                            return true;
                        }
                    }
                }
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (clickPending
                        && (SystemClock.elapsedRealtime() - downTime) > 500) {
                    clickPending = false;
                }
            }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setRightSlideListener(OnRightSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Example: a 1080 px wide display and 0.5 give a translation of 540 px; a non-positive width
     * gives 0.
     */
    public void setXFraction(float xFraction) {
        final float translationX = screenSize.x > 0 ? screenSize.x * xFraction : 0;
        setTranslationX(translationX);
    }

    public static interface OnRightSlideListener {

        void onRightSlide();

    }
}
