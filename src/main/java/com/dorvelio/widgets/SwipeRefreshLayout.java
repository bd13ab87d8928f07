/*
 * A pull-to-refresh container that stops intercepting a gesture once it moves sideways past the
 * touch slop, so horizontally scrolling children keep it; the parent class decides all other
 * cases.
 */
package com.dorvelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dorvelio.widgets.refresh.PullToRefreshView;

public class SwipeRefreshLayout extends PullToRefreshView {
    private int touchSlop;// 用来判断滑动的最小距离
    private float lastDownX;// 按下时的x坐标

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获得ViewConfiguration类是Android为我们提供的获得View内部一些系数的类
        ViewConfiguration conf = ViewConfiguration.get(context);
        // 获得touchSlop
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {  //是否横向活动，横向则不拦截，仍旧传给子View处理
            case MotionEvent.ACTION_DOWN:
                // Records the x position of the down event, read from a copy of it.
                lastDownX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move is compared against the down x; e.g. with a 16 px slop, a 20 px
                // sideways move returns false, while a purely vertical move falls through to the
                // parent class.
                if (Math.abs(ev.getX() - lastDownX) > touchSlop) {//超过间距
                    // 横向滑动时不拦截，交给子View处理
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
