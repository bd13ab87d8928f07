package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ExchangeOrderRequest;
import unnamed.ApiResult;

/** Exchanging income for jewels: the seven buttons order packages c1..c7 at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JewelExchangeActivityTest {
    /**
     * BUTTONS[i] pairs with JEWELS[i] and orders package c(i+1); charge_0_btn is c1 for 100
     * jewels.
     */
    private static final int[] BUTTONS = {R.id.charge_0_btn, R.id.charge_1_btn, R.id.charge_2_btn,
            R.id.charge_3_btn, R.id.charge_4_btn, R.id.charge_5_btn, R.id.charge_6_btn};
    private static final String[] JEWELS = {"100", "1000", "3000", "10000", "20000", "50000", "100000"};

    private ServerUser me;
    private JewelExchangeActivity activity;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("earner").signIn();
        Intent intent = new Intent().putExtra("extra_coin_count", 0L);
        activity = Robolectric.buildActivity(JewelExchangeActivity.class, intent).setup().get();
    }

    /**
     * Jewels are never paid for here, so no one has income: the server refuses each package,
     * naming the jewels it is for, and the balances stay.
     */
    @Test
    public void buttonsOrderPackagesC1ToC7() throws Exception {
        // Each pass clicks a button, reads the confirm text, presses android.R.id.button1 (the
        // positive button) and waits for the server's refusal in baseDialog.
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            TextView message = (TextView) confirm.getWindow().getDecorView().findViewById(R.id.tv_title);
            assertEquals("确定兑换" + JEWELS[i] + "个宝石", message.getText().toString());
            confirm.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
            // The wait needs isShowing because baseDialog stays set after the first pass.
            TestServers.waitForWithClock(() -> activity.baseDialog != null && activity.baseDialog.isShowing());
            String tip = ((TextView) activity.baseDialog.findViewById(R.id.base_msg)).getText().toString();
            assertEquals("not enough income: " + JEWELS[i] + " jewels take " + JEWELS[i], tip);
            // Dismissing lets the next pass's wait see a newly shown refusal rather than this one.
            activity.baseDialog.dismiss();
        }
        assertEquals("0", ((TextView) activity.findViewById(R.id.coin_count)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // call adds this user's uid and key, so the server reports this user's own gem balance,
        // which must still be 0.
        JSONObject amount = me.call("pay/cost/my_amount.htm", "").getJSONObject("data")
                .getJSONObject("my_amount");
        assertEquals(0, amount.getLong("curr_gem"));
    }

    /** A done exchange, which the stand-in can't give: its balances go back to the caller. */
    @Test
    public void exchangedBalancesGoBackToTheCaller() throws Exception {
        ApiResult done = new ExchangeOrderRequest(null, "c1").toResult(
                new JSONObject("{\"status\":200,\"msg\":\"\",\"data\":{\"curr_halo\":400,\"curr_gem\":100}}"));
        new ExchangeOrderRequest.ExchangeOrderCallback(activity).handleResponse(done);
        // curr_halo 400 becomes the shown coin count, and curr_gem 100 goes back to the caller as
        // extra_jewel_count with RESULT_OK.
        assertEquals("400", ((TextView) activity.findViewById(R.id.coin_count)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(100L, shadowOf(activity).getResultIntent().getLongExtra("extra_jewel_count", 0));
    }
}
