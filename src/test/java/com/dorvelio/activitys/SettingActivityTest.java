package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelio.R;

import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LogoutRequest;
import unnamed.TypedValue2;
import unnamed.WalletTestSupport;

/** Settings (J68, J12, J70): clear cache, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private List<Request<?>> sent;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void clearedCacheShowsZero() {
        TypedValue2 done = new TypedValue2();
        done.code = 2;
        activity.onClearCacheResult(done);
        assertEquals("0KB", ((TextView) activity.findViewById(R.id.settings_clear_size)).getText().toString());
    }

    @Test
    public void aboutOpensVersionInfo() {
        activity.findViewById(R.id.settings_version_btn).performClick();
        assertEquals(VersionInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutTellsTheServer() {
        activity.findViewById(R.id.settings_logout_btn).performClick();
        assertNotNull(WalletTestSupport.last(sent, LogoutRequest.class));
    }
}
