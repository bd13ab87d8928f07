/*
 * Tests SwipeBackLayout attached to a Robolectric activity whose decor view is laid out at
 * 1000×1600. shouldFinish is checked on either side of 30 percent of the width. A drag that starts
 * at the left edge moves the first child and finishes the activity on release. A drag that starts
 * away from the edge moves nothing and leaves the activity running.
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
import android.widget.FrameLayout;

import com.dorvelio.widgets.swipebacklayout.lib.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackLayoutTest {

    private Activity activity;
    private SwipeBackLayout layout;

    /**
     * Content is set before attachToActivity. The decor view is then measured and laid out by
     * hand, so the layout has a known 1000 px width.
     */
    private void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        layout = new SwipeBackLayout(activity);
        layout.attachToActivity(activity);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1000, 1600);
    }

    /**
     * Every event gets the same event time, the down time plus 16 ms, so a gesture's moves all
     * share one timestamp.
     */
    private static MotionEvent event(long down, int action, float x, float y) {
        return MotionEvent.obtain(down, down + 16, action, x, y, 0);
    }

    @Test
    public void releasePastThirtyPercentFinishes() {
        setUp();
        // With the 1000 px width, 299 and 301 sit just below and just above 300 px, with the
        // second argument 0.
        assertFalse(layout.shouldFinish(299, 0));
        assertTrue(layout.shouldFinish(301, 0));
    }

    @Test
    public void dragFromLeftEdgeFinishesActivity() {
        setUp();
        long t = SystemClock.uptimeMillis();
        // The down at x=5 falls within the left edge. The moves step by 60 from 40 up to 700, so
        // the child must already be translated before the release.
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 5, 500));
        for (int x = 40; x <= 700; x += 60) {
            layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, x, 500));
        }
        assertTrue(layout.getChildAt(0).getTranslationX() > 0);
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 700, 500));
        // The release at 700 of 1000 px is past 30 percent. A second of idle time lets the settle
        // run to the point where the activity finishes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragNotFromEdgeIsIgnored() {
        setUp();
        long t = SystemClock.uptimeMillis();
        // The down at x=300 is away from the edge, so even a drag to 900 must leave the child
        // untranslated.
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 300, 500));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 600, 500));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 900, 500));
        layout.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 900, 500));
        // idle runs only the looper tasks that are already due. That is enough here, since nothing
        // should have been started.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0f);
    }
}
