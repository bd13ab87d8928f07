/*
 * Drives PullToRefreshView with dispatched touch events inside a view laid out at 720×1200. A
 * finger drag past twice the total drag distance must call the refresh listener once and leave the
 * view refreshing. setRefreshing changes the state without calling the listener. A pull made while
 * the view is already refreshing must not call it either. Each test calls setUp first, because
 * that builds the view, sizes it and installs the counting listener.
 */
package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.widgets.refresh.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

    private PullToRefreshView view;
    /**
     * JUnit creates a new test instance for each test method, so this count starts at zero in
     * every test.
     */
    private int refreshCalls;

    /**
     * The content child is clickable and fills the view. measure and layout are called directly so
     * the sizes are fixed before getTotalDragDistance is read or any touch arrives.
     */
    private void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshView(activity, null);
        View content = new View(activity);
        content.setClickable(true);
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1200);
        view.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCalls++;
            }
        });
    }

    /** Drags the finger down by fingerDy pixels from y=100 and lets go. */
    private void pull(float fingerDy) {
        // A down at y=100, ten evenly spaced moves 16 ms apart, then an up at 200 ms. With
        // fingerDy 200 the moves land at y 120, 140 … 300. The one-second idle lets any posted
        // work and animation finish before the caller asserts.
        long t = SystemClock.uptimeMillis();
        float y0 = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 300,
                    y0 + fingerDy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, y0 + fingerDy, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullPastDragDistanceRefreshes() {
        setUp();
        int total = view.getTotalDragDistance();
        assertTrue(total > 0);
        // Content moves half the finger travel, so the finger must go twice the drag distance.
        assertFalse(view.isPastRefreshThreshold(2 * total));
        assertTrue(view.isPastRefreshThreshold(2 * total + 1));
        // 40 px beyond the threshold gives margin over the 2 * total + 1 boundary checked just
        // above.
        pull(2 * total + 40);
        assertEquals(1, refreshCalls);
        assertTrue(view.isRefreshing());
    }

    @Test
    public void setRefreshingDoesNotCallListener() {
        setUp();
        // This is a refresh started in code: after idling, the view reports refreshing but the
        // listener count stays zero.
        view.setRefreshing(true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isRefreshing());
        assertEquals(0, refreshCalls);
        view.setRefreshing(false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.isRefreshing());
    }

    @Test
    public void noPullWhileRefreshing() {
        setUp();
        view.setRefreshing(true);
        // Three times the drag distance is well past the threshold, so the missing call can only
        // come from the view already refreshing.
        pull(3 * view.getTotalDragDistance());
        assertEquals(0, refreshCalls);
    }
}
