package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.dorvelio.R;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AliOrder;
import unnamed.AlipayOrderRequest;
import unnamed.PayRunnable;
import unnamed.WalletTestSupport;
import unnamed.WxPayResultRequest;

/** Buying jewels (J62) through the Alipay stand-in, which leaves every payment unpaid. */
@RunWith(RobolectricTestRunner.class)
public class JewelChargeActivityTest {
    private List<Request<?>> sent;
    private JewelChargeActivity activity;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        Intent intent = new Intent().putExtra("extra_jewel_count", 120L);
        activity = Robolectric.buildActivity(JewelChargeActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        PayTask.setResultForTest(null);
    }

    private void payWithAlipay() {
        AliOrder order = new AliOrder();
        order.orderId = "o-1";
        order.sign = "signed-order";
        new PayRunnable(activity, order).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageGoesToTheOrderRequest() {
        activity.findViewById(R.id.charge_7_btn).performClick();
        assertNotNull(WalletTestSupport.last(sent, AlipayOrderRequest.class));
    }

    @Test
    public void unpaidPaymentLeavesTheBalance() {
        payWithAlipay();
        assertNull(WalletTestSupport.last(sent, WxPayResultRequest.class));
        assertEquals("120", ((TextView) activity.findViewById(R.id.jewel_count)).getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void paidPaymentAsksForTheNewBalance() {
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        payWithAlipay();
        assertNotNull(WalletTestSupport.last(sent, WxPayResultRequest.class));
    }

    @Test
    public void historyOpensRechargeRecords() {
        activity.findViewById(R.id.title_right_btn).performClick();
        assertEquals(RechargeRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
