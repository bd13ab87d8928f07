/*
 * Creates a host and a fan on the server, lets the fan buy jewels and send the host one gift, then
 * opens MyIncomeActivity with the host's current and total amounts read from
 * pay/cost/my_amount.htm. The income list must hold one row, whose time is date-and-minute text,
 * and the conversion label must match a fixed string. The record button then starts
 * PresentRecordActivity, which is built from that same intent and must list no rows.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.chat.ChatTestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Income and withdrawals: the gifts received, then the exchange records, from the stand-in.
 * A fan who bought jewels (the test pays the order) sent a gift; nothing was exchanged yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    private static int rows(ListView list) {
        // Counts data rows only, because headers and footers are part of the adapter count: one
        // header, one item and one footer give 3 - 1 - 1 = 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void incomeAndItsRecordsAreLoaded() throws Exception {
        ServerUser me = ServerUser.signUp("host").signIn();
        ServerUser fan = ServerUser.signUp("fan");
        ChatTestEnv.buyJewels(fan.uid, fan.key);
        // The fan's jewels are bought first because the gift is paid from them; the gift is sent
        // through the test server API, not through the app.
        TestServers.api().sendGift(fan.uid, me.uid, 2, 1, 0);
        JSONObject amount = me.call("pay/cost/my_amount.htm", "").getJSONObject("data")
                .getJSONObject("my_amount");
        // The amounts are passed in as extras, so they are read from the server after the gift has
        // been sent.
        Intent intent = new Intent().putExtra("curr_halo", amount.getLong("curr_halo"))
                .putExtra("in_tote_halo", amount.getLong("in_tote_halo"));
        MyIncomeActivity activity = Robolectric.buildActivity(MyIncomeActivity.class, intent).setup().get();
        final ListView income = (ListView) activity.findViewById(R.id.list_income_listview);
        TestServers.waitForWithClock(() -> income.getAdapter() != null);
        assertEquals(1, rows(income));
        // the row shows when the gift came, as text to read
        View row = income.getAdapter().getView(income.getHeaderViewsCount(), null, income);
        String time = ((TextView) row.findViewById(R.id.item_income_time)).getText().toString();
        // The shown time is the assertion message, so a failed match prints it. The pattern
        // requires a four-digit year, then two-digit month, day, hour and minute.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("约合人民币0.05元", ((TextView) activity.findViewById(R.id.convert_coin)).getText().toString());

        activity.findViewById(R.id.history_record).performClick();
        // getNextStartedActivity consumes the queued intent, which is then given to buildActivity
        // so the records screen gets the same extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentRecordActivity.class.getName(), next.getComponent().getClassName());
        PresentRecordActivity records = Robolectric.buildActivity(PresentRecordActivity.class, next).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.lv_present_record);
        TestServers.waitForWithClock(() -> list.getAdapter() != null);
        // Zero rows: the gift counts as income, and no exchange has been made.
        assertEquals(0, rows(list));
    }
}
