package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContributorItem;
import unnamed.ContributorList;
import unnamed.PersonalDrawRequest;
import unnamed.PersonalHaloRequest;
import unnamed.WalletTestSupport;

/** Income and withdrawals (J65): the contributor list, then the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {
    private List<Request<?>> sent;
    private MyIncomeActivity activity;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        Intent intent = new Intent().putExtra("curr_halo", 200L).putExtra("in_tote_halo", 900L);
        activity = Robolectric.buildActivity(MyIncomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incomeListIsShown() {
        assertNotNull(WalletTestSupport.last(sent, PersonalHaloRequest.class));
        ContributorList page = new ContributorList();
        page.items = new ArrayList<ContributorItem>();
        ContributorItem item = new ContributorItem();
        item.nickname = "fan";
        item.halo = 12;
        page.items.add(item);
        activity.onSuc(0L, WalletTestSupport.ok(page));
        ListView list = (ListView) activity.findViewById(R.id.list_income_listview);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("200", ((TextView) activity.findViewById(R.id.coin_count)).getText().toString());
    }

    @Test
    public void historyOpensWithdrawals() throws Exception {
        ContributorList page = new ContributorList();
        activity.onSuc(0L, WalletTestSupport.ok(page));
        activity.findViewById(R.id.history_record).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PresentRecordActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PresentRecordActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WalletTestSupport.last(sent, PersonalDrawRequest.class));
    }
}
