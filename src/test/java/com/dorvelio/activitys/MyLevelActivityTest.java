package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BagItem;
import unnamed.BagListRequest;
import unnamed.ListResult;
import unnamed.PropInfoDialog;
import unnamed.WalletTestSupport;

/** Level, backpack and shop (J35): the backpack loads into the grid and an item opens its dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {
    private List<Request<?>> sent;
    private MyLevelActivity activity;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        activity = Robolectric.buildActivity(MyLevelActivity.class, new Intent().putExtra("jewel", 50L))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backpackFillsItsSlots() {
        assertNotNull(WalletTestSupport.last(sent, BagListRequest.class));
        ListResult bag = new ListResult();
        bag.total = 8;
        bag.items = new ArrayList<BagItem>();
        BagItem item = new BagItem();
        item.id = 7;
        item.count = 2;
        item.name = "经验卡";
        item.type = 2;
        bag.items.add(item);
        activity.onSuc(0L, WalletTestSupport.ok(bag));
        // one header slot, the item and seven empty slots
        assertEquals(9, MyLevelActivity.getAdapter(activity).getItemCount());
        activity.onItemClick(activity.getWindow().getDecorView(), item);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PropInfoDialog);
    }
}
