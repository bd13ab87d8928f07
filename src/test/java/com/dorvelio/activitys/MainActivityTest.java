/*
 * Drives MainActivity under Robolectric and checks its tabs, its publish button, its one-time
 * share guide and its IM credentials. start builds and fully sets up a fresh activity,
 * initializing Fresco first if needed. tab flushes pending fragment transactions and then looks a
 * tab up by its page number used as a tag. The tests check four things: tab clicks hide and show
 * the same fragment instances, the publish button adds the action dialog once the main looper
 * idles, the guide is added on the first of two starts only, and a start replaces the saved user's
 * IM signature.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelio.R;
import com.dorvelio.TestServers;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.fragments.DiscoverFragment;
import com.dorvelio.fragments.HomeFragment;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.ActionDialogFragment;
import unnamed.User;
import unnamed.UserSession;

/** The main tabs; the publish button; the one-time guide; IM credentials. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Fresco is initialized only when it has not been yet, so a second start in the same process
     * skips it; setup() then runs the whole lifecycle up to visible.
     */
    private static MainActivity start() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment tab(MainActivity activity, int page) {
        // Tab fragments are added by transactions that can still be pending after a click;
        // executing them first lets findFragmentByTag see the new fragment. Tags are the page
        // index as text, so page 2 is tag "2".
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(String.valueOf(page));
    }

    @Test
    public void switchingTabsKeepsTheFragmentsMade() {
        MainActivity activity = start();
        Fragment home = tab(activity, 0);
        assertTrue(home instanceof HomeFragment);

        // The click on nav button 2 must add the discover fragment under tag "2" and only hide
        // home, so home keeps its instance.
        activity.findViewById(R.id.main_btn_nav_2).performClick();
        Fragment discover = tab(activity, 2);
        assertTrue(discover instanceof DiscoverFragment);
        assertTrue(home.isHidden());
        assertFalse(discover.isHidden());

        // back to home: the same fragment is shown again, discover stays, hidden
        activity.findViewById(R.id.main_btn_nav_0).performClick();
        // assertSame, not assertEquals: the tab must reuse the exact fragment made earlier, not a
        // new HomeFragment.
        assertSame(home, tab(activity, 0));
        assertFalse(home.isHidden());
        assertSame(discover, tab(activity, 2));
        assertTrue(discover.isHidden());
    }

    @Test
    public void publishButtonOpensTheActionDialog() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_btn_nav_publish).performClick();
        // The dialog's commit runs only when the main looper drains, so without idle() the lookup
        // by "action_dialog" would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("action_dialog");
        assertNotNull(dialog);
        assertTrue(dialog instanceof ActionDialogFragment);
    }

    /**
     * Starts Main and gives how many views its guide layer got by two seconds after it shows. The
     * layer is watched from creation on: the screen's frames move the clock on while it is being
     * shown, so the guide (posted 1 s after the bar is attached) may come before setup returns.
     */
    private static int guideViewsShown() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // A one-element array lets the anonymous listener bump the count. The listener counts
        // every child added to the nav bar's parent after create, so the result is the number of
        // views added there.
        final int[] added = {0};
        ((ViewGroup) MainActivity.getNavLayout(controller.get()).getParent()).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        added[0]++;
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        // The remaining lifecycle steps are driven by hand in the order setup() uses;
        // postCreate(null) passes no saved state.
        controller.start().postCreate(null).resume().visible();
        // Two seconds of looper time cover the guide's one-second delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return added[0];
    }

    @Test
    public void shareGuideShowsOnTheFirstStartOnly() {
        // Both calls run in one test, so the second start sees what the first stored about the
        // guide; 1 then 0 means it showed once and not again.
        assertEquals(1, guideViewsShown());
        assertEquals(0, guideViewsShown());
    }

    @Test
    public void startRefreshesTheImCredentials() throws Exception {
        // me is the chat service's sign-up answer. Its usersig is stored as the user's key time
        // before the start, so a refresh shows up as a change.
        JSONObject me = new ChatTestEnv().signUp("sig-me", "me");
        User user = ChatTestEnv.becomeAppUser(me);
        user.setKeyTime(me.getString("usersig"));
        UserSession.saveUser(user);
        start();
        // Waits until the key time differs from the original usersig, then checks that the new
        // value is not empty and that the uid is unchanged.
        TestServers.waitFor(() -> !me.getString("usersig").equals(UserSession.getUser().getKeyTime()));
        assertNotEquals("", UserSession.getUser().getKeyTime());
        assertEquals(me.getLong("uid"), UserSession.getUser().getUid());
    }
}
