package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvelio.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.FakeApi;
import unnamed.User;
import unnamed.UserSession;

/** J1 launch: the splash waits 3 s, then opens sign-in (logged out) or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loggedOutOpensSignInAfterThreeSeconds() throws Exception {
        UserSession.logout();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The start picture setting is asked for at once.
        assertEquals(1, api.await("common/settinglist.htm", 1).size());

        idle(2900);
        assertNull(shadow.getNextStartedActivity());
        idle(200);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInOpensMainOnFirstTab() {
        UserSession.getUser();
        User user = new User();
        user.setUid(1001L);
        user.setKey("k-1001");
        user.setNickname("小明");
        UserSession.saveUser(user);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(3100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("init_page_id", -1));
    }

    @Test
    public void skipLeavesAtOnce() {
        UserSession.logout();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.iv_jump).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
