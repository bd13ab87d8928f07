package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Daily check-in (J34): one check-in adds a day to the streak and the total. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    private static final long YESTERDAY = System.currentTimeMillis() - 24L * 3600 * 1000;

    private SignInDialog show(SigninInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignInDialog dialog = new SignInDialog(activity);
        dialog.showSignIn(info);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void checkInCountsOneMoreDay() throws Exception {
        java.util.List<com.android.volley.Request<?>> sent = WalletTestSupport.captureRequests();
        SigninInfo info = new SigninInfo(3, 1, 5, YESTERDAY, 10);
        SignInDialog dialog = show(info);
        assertTrue(dialog.signInButton.isEnabled());
        dialog.signInButton.performClick();
        assertTrue(WalletTestSupport.last(sent, SignInRequest.class) != null);
        dialog.handleSuccess(SignInRequest.signInId, new TypedValue2());
        assertEquals(4, info.continuousDays);
        assertEquals(11, info.totalDays);
        assertEquals(5, info.maxContinuousDays);
        assertFalse(dialog.signInButton.isEnabled());
    }

    @Test
    public void bestStreakGrowsWithTheStreak() {
        SigninInfo info = new SigninInfo(5, 1, 5, YESTERDAY, 20);
        show(info).handleSuccess(SignInRequest.signInId, new TypedValue2());
        assertEquals(6, info.continuousDays);
        assertEquals(6, info.maxContinuousDays);
        assertEquals(21, info.totalDays);
    }

    @Test
    public void noSecondCheckInOnTheSameDay() {
        SigninInfo info = new SigninInfo(2, 1, 2, System.currentTimeMillis(), 2);
        assertFalse(show(info).signInButton.isEnabled());
    }
}
