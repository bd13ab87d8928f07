/*
 * Checks that the charge screen's title button opens the recharge history, and that the history
 * lists the orders the server holds. Two orders are created through the payment endpoints first.
 * Robolectric only records the intent the tap would start, so the test builds the history activity
 * from that same intent. It then waits for exactly two data rows and reads the second.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recharge history, opened from the charge screen: the orders the server holds are listed. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Test
    public void ordersAreListed() throws Exception {
        ServerUser me = ServerUser.signUp("payer").signIn();
        me.call("pay/order/alipay_order_create.htm", "payfee=r1");
        me.call("pay/order/wxpay.htm", "payfee=r2");
        JewelChargeActivity charge = Robolectric.buildActivity(JewelChargeActivity.class).setup().get();
        charge.findViewById(R.id.title_right_btn).performClick();
        // Robolectric does not launch the started activity; it records the intent, which is both
        // checked here and reused to build the next screen.
        Intent next = shadowOf(charge).getNextStartedActivity();
        assertEquals(RechargeRecordActivity.class.getName(), next.getComponent().getClassName());

        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class, next).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_recharge_record);
        // Data rows are the adapter's count minus header and footer views; exactly 2 must appear,
        // one for each order created above.
        TestServers.waitForWithClock(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // the newest order first: 30 yuan by WeChat, then 6 yuan by Alipay
        int first = list.getHeaderViewsCount();
        // The position first + 1 is the second data row, which is the older Alipay order, created
        // first.
        TextView coin = (TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.item_recharge_coin);
        assertEquals("6", coin.getText().toString());
    }
}
