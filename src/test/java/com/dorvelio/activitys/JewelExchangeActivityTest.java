package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelio.R;

import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AmountBean;
import unnamed.ExchangeOrderRequest;
import unnamed.WalletTestSupport;

/** Exchanging income for jewels (J64): the seven buttons order packages c1..c7. */
@RunWith(RobolectricTestRunner.class)
public class JewelExchangeActivityTest {
    private static final int[] BUTTONS = {R.id.charge_0_btn, R.id.charge_1_btn, R.id.charge_2_btn,
            R.id.charge_3_btn, R.id.charge_4_btn, R.id.charge_5_btn, R.id.charge_6_btn};
    private static final String[] JEWELS = {"100", "1000", "3000", "10000", "20000", "50000", "100000"};

    private List<Request<?>> sent;
    private JewelExchangeActivity activity;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        Intent intent = new Intent().putExtra("extra_coin_count", 500000L);
        activity = Robolectric.buildActivity(JewelExchangeActivity.class, intent).setup().get();
    }

    @Test
    public void buttonsOrderPackagesC1ToC7() throws Exception {
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView message = (TextView) dialog.getWindow().getDecorView().findViewById(R.id.tv_title);
            assertEquals("确定兑换" + JEWELS[i] + "个宝石", message.getText().toString());
            dialog.getWindow().getDecorView().findViewById(android.R.id.button1).performClick();
            ExchangeOrderRequest request = WalletTestSupport.last(sent, ExchangeOrderRequest.class);
            assertEquals("c" + (i + 1), request.getParams().get("payfee"));
            sent.clear();
        }
    }

    @Test
    public void exchangedBalancesGoBackToTheCaller() {
        AmountBean bean = new AmountBean();
        bean.coin = 400000;
        bean.jewel = 1000;
        activity.onSuc((long) ExchangeOrderRequest.requestId, WalletTestSupport.ok(bean));
        assertEquals("400000", ((TextView) activity.findViewById(R.id.coin_count)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1000L, shadowOf(activity).getResultIntent().getLongExtra("extra_jewel_count", 0));
    }
}
