/*
 * Robolectric tests that build StartActivity and read the activity it starts next, using the
 * shadow activity's record of started intents. Each test first logs out or signs a server user in,
 * because that choice picks sign-in or the main screen. The 3 s delay is probed by advancing the
 * main looper's clock with idle rather than by sleeping. Tests that depend on server-supplied
 * settings first wait until SharedPrefs holds the expected URL.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.SharedPrefs;
import unnamed.UserSession;

/**
 * Launch: the splash keeps the server's start picture setting, waits 3 s, then opens sign-in
 * (logged out) or the main screen. A tap on the picture opens the server's advert page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Runs every main-looper task due within the next ms of fake time and leaves later ones
     * queued, so a test can stop just short of or just past the launch delay.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loggedOutOpensSignInAfterThreeSeconds() throws Exception {
        UserSession.logout();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The start picture setting is asked for at once and kept.
        final String startImg = TestServers.api().baseUrl().replace("api/", "") + "files/start.png";
        // The expected value is the API base URL with "api/" removed plus files/start.png; waiting
        // for that exact string shows the setting came from this test server.
        TestServers.waitFor(() -> startImg.equals(SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.startImg)));

        // At 2900 ms the 3 s timer has not fired, so nothing may have been started yet.
        idle(2900);
        assertNull(shadow.getNextStartedActivity());
        // Another 200 ms makes 3100 ms in total, crossing the 3000 ms mark, so exactly one start
        // is now expected.
        idle(200);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself, so back from sign-in does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInOpensMainOnFirstTab() throws Exception {
        ServerUser.signUp("start").signIn();

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 3100 ms passes the delay as in the logged-out case; the signed-in session picks
        // MainActivity instead.
        idle(3100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, next.getIntExtra("init_page_id", -1));
    }

    @Test
    public void backBeforeThreeSecondsOpensNothingLater() {
        UserSession.logout();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        controller.get().onBackPressed();
        // The activity is destroyed before the clock reaches 3 s; the test expects the
        // still-queued timer to start nothing afterwards.
        controller.pause().stop().destroy();
        idle(3100);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void skipLeavesAtOnce() {
        UserSession.logout();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // No idle is needed here: the skip button is expected to start sign-in during the click
        // itself.
        activity.findViewById(R.id.iv_jump).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnThePictureOpensTheAdvert() throws Exception {
        UserSession.logout();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        final String advert = TestServers.api().baseUrl().replace("api/", "") + "files/advert.png";
        // Clicking before this value is stored could send an older or empty advert URL.
        TestServers.waitFor(() -> advert.equals(SharedPrefs.getString("common_setting", SharedPrefs.MiscKeys.advertisement)));

        activity.findViewById(R.id.start_bg).performClick();
        // the page opens on top of the next screen (the newest started comes first)
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The page must receive exactly the advert URL held in SharedPrefs.
        assertEquals(advert, page.getStringExtra("extra_url"));
        // The second started intent shows that the tap also leaves the splash for sign-in.
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
