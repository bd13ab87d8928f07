/*
 * Exercises SwitchButton at a fixed 200×60 size through dispatched touches, performClick and
 * setChecked, recording each OnCheckedChangeListener call in order. A tap or a click toggles and
 * notifies. Setting the same state twice notifies once. A drag decides the state by the side it
 * ends on. A disabled button ignores touches. setUp installs the listener only after layout and
 * idling, so the list holds only changes each test makes.
 */
package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.dorvelio.widgets.switchbutton.SwitchButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    private SwitchButton button;
    /**
     * The list is created per test instance and holds the isChecked value of each callback in the
     * order the callbacks arrived.
     */
    private final List<Boolean> changes = new ArrayList<Boolean>();

    private void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new SwitchButton(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(button, new FrameLayout.LayoutParams(200, 60));
        activity.setContentView(root);
        // Idling runs the layout pass, so the asserted size is real before the touch coordinates
        // are chosen inside it.
        idle();
        assertEquals(200, button.getWidth());
        assertEquals(60, button.getHeight());
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changes.add(isChecked);
            }
        });
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapTogglesAndNotifies() {
        setUp();
        assertFalse(button.isChecked());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point (20, 30), 50 ms apart with no move between them, act
        // as a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 30, 0));
        assertTrue(button.isChecked());
        // performClick flips the state back, giving a second callback with false.
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(2, changes.size());
        assertTrue(changes.get(0));
        assertFalse(changes.get(1));
    }

    @Test
    public void settingSameStateDoesNotNotify() {
        setUp();
        // The repeated call with an unchanged value must add no entry, so the list ends with a
        // single true.
        button.setChecked(true);
        button.setChecked(true);
        idle();
        assertEquals(1, changes.size());
    }

    @Test
    public void dragDecidesBySide() {
        setUp();
        long t = SystemClock.uptimeMillis();
        // The drag runs from x=20 in the left half to x=180 in the right half of the 200 px width,
        // so it ends checked.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 180, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, 30, 0));
        idle();
        assertTrue(button.isChecked());
        // A drag that ends on the side it started keeps the state.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 180, 30, 0));
        // Going from 180 to 150 stays right of the 100 px middle. The only recorded change is
        // therefore the first drag's true.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_MOVE, 150, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 150, 30, 0));
        idle();
        assertTrue(button.isChecked());
        assertEquals(1, changes.size());
    }

    @Test
    public void disabledIgnoresTouches() {
        setUp();
        // This is the same tap as in tapTogglesAndNotifies, but the disabled button must stay
        // unchecked.
        button.setEnabled(false);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 30, 0));
        assertFalse(button.isChecked());
    }
}
