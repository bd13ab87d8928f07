/*
 * Checks that when no location fix is available, the nearby-user screen shows the location error
 * toast and its pull-to-refresh spinner stops.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertFalse;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.widgets.refresh.PullToRefreshView;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nearby users: the first refresh asks the location stand-in for a fix before it asks the server. */
@RunWith(RobolectricTestRunner.class)
public class NearbyUserActivityTest {

    @After
    public void tearDown() {
        // The position property is process-wide, so it is cleared to keep it from reaching later
        // tests.
        System.clearProperty(TencentLocationManager.POSITION_PROPERTY);
    }

    @Test
    public void noLocationFixStopsTheSpinner() throws Exception {
        ServerUser.signUp("nearby").signIn();
        // Set before the activity is built, so it is already in place when the screen starts.
        System.setProperty(TencentLocationManager.POSITION_PROPERTY, "none");
        NearbyUserActivity activity = Robolectric.buildActivity(NearbyUserActivity.class).setup().get();
        final PullToRefreshView refresh = (PullToRefreshView) activity.findViewById(R.id.nearby_user_pull);
        // Waits until the latest toast reads err_location, and only then checks the spinner.
        TestServers.waitForWithClock(() -> activity.getString(R.string.err_location).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the spinner stopped", refresh.isRefreshing());
    }
}
