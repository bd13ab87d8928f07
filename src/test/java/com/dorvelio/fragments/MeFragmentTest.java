/*
 * Opens MainActivity on the Me tab, with init_page_id 3, as a newly signed-in user, and checks the
 * screens the tab's buttons start. Income starts only after the balances have loaded, so the test
 * keeps clicking it inside the wait. Each following click is checked through the activity's next
 * started intent and its extras. A new user's balances are 0 and its level is Lv.1. The share
 * button shows a dialog whose bar stays hidden.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.activitys.MyIncomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab: loads the balances and level from the stand-in, then opens the wallet screens with them and the app share. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void balancesAreLoadedAndHandedToTheWallet() throws Exception {
        ServerUser.signUp("me").signIn();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("init_page_id", 3)).setup().get();
        // income opens only once the balances are in
        TestServers.waitForWithClock(() -> {
            // The click is repeated on each poll because it starts nothing until the balances
            // arrive. peek leaves the intent in place for getNextStartedActivity below.
            activity.findViewById(R.id.my_income).performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent income = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyIncomeActivity.class.getName(), income.getComponent().getClassName());
        // The income screen receives the halo balance as curr_halo, which is 0 for a new account;
        // the -1 default would show the extra was missing.
        assertEquals(0L, income.getLongExtra("curr_halo", -1));
        assertEquals("Lv.1", ((TextView) activity.findViewById(R.id.item_official_level)).getText().toString());

        activity.findViewById(R.id.charge).performClick();
        // Idling the main looper runs queued work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(JewelChargeActivity.class.getName(), charge.getComponent().getClassName());
        // The charge screen receives the jewel count, 0 for a new account.
        assertEquals(0L, charge.getLongExtra("extra_jewel_count", -1));

        // 分享光圈 opens the app share: no post, so no bar
        activity.findViewById(R.id.share).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The share dialog opens at once, and share_dialog_bar is GONE.
        assertEquals(true, share.isShowing());
        assertEquals(android.view.View.GONE, share.findViewById(R.id.share_dialog_bar).getVisibility());
    }
}
