package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelio.R;
import com.dorvelio.activitys.JewelChargeActivity;
import com.dorvelio.activitys.MainActivity;

import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AmountBean;
import unnamed.MyAmountRequest;
import unnamed.SigninRequest;
import unnamed.WalletTestSupport;

/** The Me tab (J34): loads the balances, shows them, and opens the wallet and check-in. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private List<Request<?>> sent;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("init_page_id", 3))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void balancesAreLoadedAndShown() throws Exception {
        assertNotNull(WalletTestSupport.last(sent, MyAmountRequest.class));
        AmountBean bean = new AmountBean();
        bean.coin = 30;
        bean.jewel = 70;
        java.lang.reflect.Field current = MainActivity.class.getDeclaredField("currentFragment");
        current.setAccessible(true);
        MeFragment fragment = (MeFragment) current.get(activity);
        fragment.onSuc(0L, WalletTestSupport.ok(bean));
        assertEquals("70", ((TextView) activity.findViewById(R.id.jewel_count)).getText().toString());
        assertEquals("30", ((TextView) activity.findViewById(R.id.income_count)).getText().toString());
    }

    @Test
    public void chargeOpensJewelCharge() {
        activity.findViewById(R.id.charge).performClick();
        assertEquals(JewelChargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkInAsksForTheCheckInState() {
        activity.findViewById(R.id.sign_in).performClick();
        assertNotNull(WalletTestSupport.last(sent, SigninRequest.class));
    }
}
