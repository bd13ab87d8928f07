/*
 * Drives the daily check-in dialog two ways: end to end from MainActivity against the test server,
 * and directly by handing the dialog a SigninInfo and a success reply. The end-to-end test checks
 * the hint text, the button state and the counts the server stores, then reopens the dialog to
 * confirm that a second check-in is refused on the same day.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Daily check-in: one check-in a day adds a day to the streak, the best streak and the total. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogTest {

    /**
     * Records the latest dialog before the click so that waiting ends only when a different, new
     * SignInDialog is showing; idling the main looper afterwards runs pending UI work before the
     * dialog is returned.
     */
    private static SignInDialog open(final MainActivity activity) throws Exception {
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.sign_in).performClick();
        TestServers.waitForWithClock(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (SignInDialog) ShadowDialog.getLatestDialog();
    }

    private static String hint(SignInDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_sign_in_hint)).getText().toString();
    }

    @Test
    public void checkInCountsOneDayOncePerDay() throws Exception {
        ServerUser me = ServerUser.signUp("checker").signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("init_page_id", 3)).setup().get();
        final SignInDialog dialog = open(activity);
        assertTrue(dialog.signInButton.isEnabled());
        dialog.signInButton.performClick();
        // The hint reports the streak and the total, both 1 after the first check-in; waiting on
        // it means the server reply has been handled.
        TestServers.waitForWithClock(() -> hint(dialog).equals("已连续签到1天，累计签到1天"));
        assertFalse(dialog.signInButton.isEnabled());
        // The server's own record must agree: streak 1, total 1, and enabled 0 meaning no further
        // check-in today.
        JSONObject state = me.call("app/signin/getSignin.htm", "").getJSONObject("data");
        assertEquals(1, state.getInt("currentDay"));
        assertEquals(1, state.getInt("historyDay"));
        assertEquals(0, state.getInt("enabled"));

        dialog.dismiss();
        SignInDialog again = open(activity);
        assertFalse("no second check-in on the same day", again.signInButton.isEnabled());
        assertEquals("已连续签到1天，累计签到1天", hint(again));
    }

    /** A streak shorter than the best one grows alone (the server here has no past days to count). */
    @Test
    public void theBestStreakStaysAheadOfAShorterStreak() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The last check-in time is 24 hours before now (24 × 3600 × 1000 ms), so the coming
        // check-in continues the streak instead of restarting it.
        SigninInfo info = new SigninInfo(3, 1, 5, System.currentTimeMillis() - 24L * 3600 * 1000, 10);
        SignInDialog dialog = new SignInDialog(activity);
        dialog.showSignIn(info);
        // Simulates the server's success reply without the network, using the request id the
        // dialog matches on and an empty result.
        dialog.handleSuccess(SignInRequest.signInId, new ApiResult());
        // The streak goes from 3 to 4, the best of 5 stays because it is still ahead, and the
        // total goes from 10 to 11.
        assertEquals(4, info.continuousDays);
        assertEquals(5, info.maxContinuousDays);
        assertEquals(11, info.totalDays);
    }
}
