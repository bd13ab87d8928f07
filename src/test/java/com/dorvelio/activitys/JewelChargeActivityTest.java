package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying jewels: the package's order is made at the stand-in and paid through the Alipay
 * stand-in, which leaves every payment unpaid, so the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class JewelChargeActivityTest {
    private ServerUser me;
    private JewelChargeActivity activity;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("buyer").signIn();
        Intent intent = new Intent().putExtra("extra_jewel_count", 0L);
        activity = Robolectric.buildActivity(JewelChargeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the forced PayTask result so a later test gets the default unpaid answer.
        PayTask.setResultForTest(null);
    }

    /**
     * The first recharge order, or null while the list is empty, which is what buyR8 polls on.
     */
    private JSONObject order() throws Exception {
        return me.call("pay/order/personal_recharge.htm", "lastid=0").getJSONObject("data")
                .getJSONArray("list").optJSONObject(0);
    }

    private long jewelsOnServer() throws Exception {
        return me.call("pay/cost/my_amount.htm", "").getJSONObject("data")
                .getJSONObject("my_amount").getLong("curr_gem");
    }

    /** Buys package r8 (500 jewels) with Alipay and waits until the order's answer is handled. */
    private void buyR8() throws Exception {
        // charge_7_btn orders package r8.
        activity.findViewById(R.id.charge_7_btn).performClick();
        TestServers.waitForWithClock(() -> order() != null);
        // Once the order exists, the payment answer still has to reach the main looper; the pause
        // and idle let it be handled before the asserts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidPaymentLeavesTheBalance() throws Exception {
        buyR8();
        assertEquals(500, order().getInt("gem"));
        assertEquals(0, order().getInt("status"));
        // A dialog was shown earlier in the flow, and none is showing now, so no payment result is
        // asked for.
        assertFalse("no payment result is asked for", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", ((TextView) activity.findViewById(R.id.jewel_count)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, jewelsOnServer());
    }

    /** A payment the SDK reports done is checked with the server, which has it unpaid. */
    @Test
    public void paidPaymentIsCheckedWithTheServer() throws Exception {
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        buyR8();
        // baseDialog is set only after the server's check answers.
        TestServers.waitForWithClock(() -> activity.baseDialog != null);
        assertEquals("the order is not paid",
                ((TextView) activity.baseDialog.findViewById(R.id.base_msg)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.jewel_count)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
