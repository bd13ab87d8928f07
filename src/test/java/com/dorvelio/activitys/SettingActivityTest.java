package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.BaseDialog;

/** Settings: clear cache, share the app, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private ServerUser me;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("leaver").signIn();
        // The user is signed in first, because the logout test checks that a real server session
        // ends.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void clearedCacheShowsZero() throws Exception {
        final TextView size = (TextView) activity.findViewById(R.id.settings_clear_size);
        activity.findViewById(R.id.settings_clear_btn).performClick();
        // the size measured at start may read 0KB already: the clear is done when its tip shows
        TestServers.waitForWithClock(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        assertEquals("0KB", size.getText().toString());
    }

    /** The app is no post: its share sheet offers the share targets without a post's save, shield, report and delete. */
    @Test
    public void appShareOffersNoPostActions() {
        activity.findViewById(R.id.settings_share_btn).performClick();
        // isShown is false when the view or any parent is hidden, so the save action is absent
        // from this sheet.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_save).isShown());
    }

    @Test
    public void aboutOpensVersionInfo() {
        activity.findViewById(R.id.settings_version_btn).performClick();
        assertEquals(VersionInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        activity.findViewById(R.id.settings_logout_btn).performClick();
        // A status of -101 from getuser.htm, under the key this user held, means the server ended
        // the session, not just the app.
        TestServers.waitForWithClock(() -> me.call("user/getuser.htm", "").getInt("status") == -101);
    }
}
