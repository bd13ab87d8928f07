package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.android.volley.Request;
import com.dorvelio.R;

import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RechargeOrderListRequest;
import unnamed.RecordItem;
import unnamed.RecordList;
import unnamed.WalletTestSupport;

/** Recharge history (J63): the records the server lists are shown. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Test
    public void recordsAreListed() throws Exception {
        WalletTestSupport.signIn();
        List<Request<?>> sent = WalletTestSupport.captureRequests();
        RechargeRecordActivity activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WalletTestSupport.last(sent, RechargeOrderListRequest.class));
        RecordList page = new RecordList();
        page.items = new ArrayList<RecordItem>();
        RecordItem item = new RecordItem();
        item.id = 1500000000L;
        item.time = 60;
        item.type = 1;
        page.items.add(item);
        activity.onSuc(0L, WalletTestSupport.ok(page));
        ListView list = (ListView) activity.findViewById(R.id.lv_recharge_record);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
