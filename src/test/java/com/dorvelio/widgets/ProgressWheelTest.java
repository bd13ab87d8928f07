/*
 * Checks ProgressWheel inside a Robolectric activity. An immediate setProgress lands on its value
 * and reports it to the listener at once. An animated one advances on the main looper at the spin
 * speed and ends exactly at its target. reset returns to zero.
 */
package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProgressWheelTest {

    @Test
    public void jumpsThenFillsAtSpinSpeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressWheel wheel = new ProgressWheel(activity);
        // A one-element array lets the anonymous listener store the last value it received; -1
        // shows that no callback has arrived yet.
        final float[] last = {-1f};
        wheel.setCallback(new ProgressWheel.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                last[0] = progress;
            }
        });
        // As the ten-second picture does: 6 s left of 10, then fill at 0.1 per second.
        wheel.setSpinSpeed(0.1f);
        wheel.setProgress(0.4f, false);
        assertEquals(0.4f, wheel.getProgress(), 0f);
        assertEquals(0.4f, last[0], 0f);
        wheel.setProgress(1, true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three idle seconds from 0.4 at 0.1 per second give about 0.7; the 0.05 tolerance absorbs
        // frame timing.
        assertEquals(0.7f, wheel.getProgress(), 0.05f);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Seven seconds in total would carry a linear fill past 1.0, so an exact 1 means the
        // animation is expected to stop at its target.
        assertEquals(1f, wheel.getProgress(), 0f);
        assertEquals(1f, last[0], 0f);
        wheel.reset();
        assertEquals(0f, wheel.getProgress(), 0f);
    }
}
