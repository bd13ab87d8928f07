/*
 * ViewPager that records in touched whether a touch has gone down on it, and turns any exception
 * thrown while deciding to intercept a touch into a plain "don't intercept".
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppViewPager extends ViewPager {
    /**
     * Set on the first ACTION_DOWN and never reset by this class.
     */
    public boolean touched;

    public AppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) touched = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Exceptions from the superclass are swallowed, and the event is not intercepted.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return false;
    }
}
