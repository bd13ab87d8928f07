package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dorvelio.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.WalletTestSupport;

/** Settings (J68, J12, J70): clear cache, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private JSONObject me;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        me = WalletTestSupport.signIn("leaver");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void clearedCacheShowsZero() throws Exception {
        final TextView size = (TextView) activity.findViewById(R.id.settings_clear_size);
        activity.findViewById(R.id.settings_clear_btn).performClick();
        WalletTestSupport.waitFor(() -> "0KB".equals(size.getText().toString()));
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
        WalletTestSupport.waitFor(() -> WalletTestSupport.call(me, "user/getuser.htm", "").getInt("status") == -101);
    }
}
