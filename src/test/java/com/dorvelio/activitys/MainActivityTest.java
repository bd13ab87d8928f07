package com.dorvelio.activitys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.dorvelio.R;
import com.dorvelio.fragments.DiscoverFragment;
import com.dorvelio.fragments.HomeFragment;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ActionDialogFragment;

/** J14: the main tabs; J23: the publish button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment tab(MainActivity activity, int page) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(String.valueOf(page));
    }

    @Test
    public void switchingTabsKeepsTheFragmentsMade() {
        MainActivity activity = start();
        Fragment home = tab(activity, 0);
        assertTrue(home instanceof HomeFragment);

        activity.findViewById(R.id.main_btn_nav_2).performClick();
        Fragment discover = tab(activity, 2);
        assertTrue(discover instanceof DiscoverFragment);
        assertTrue(home.isHidden());
        assertFalse(discover.isHidden());

        // back to home: the same fragment is shown again, discover stays, hidden
        activity.findViewById(R.id.main_btn_nav_0).performClick();
        assertSame(home, tab(activity, 0));
        assertFalse(home.isHidden());
        assertSame(discover, tab(activity, 2));
        assertTrue(discover.isHidden());
    }

    @Test
    public void publishButtonOpensTheActionDialog() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_btn_nav_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("action_dialog");
        assertNotNull(dialog);
        assertTrue(dialog instanceof ActionDialogFragment);
    }
}
