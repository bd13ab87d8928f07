package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.widgets.pulltozoom.PullToZoomRecyclerView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BagItem;
import unnamed.BagListRequest;
import unnamed.CustomAlertDialog;
import unnamed.GoodsInfoDialog;
import unnamed.ListResult;
import unnamed.PropInfoDialog;
import unnamed.QavImManager;
import unnamed.ApiResult;

/** Level, backpack and shop: the level from the stand-in, the backpack, and its shop. */
@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {

    private static MyLevelActivity open() {
        // The jewel count is a long extra; zero jewels is why buying below offers to charge.
        return Robolectric.buildActivity(MyLevelActivity.class, new Intent().putExtra("jewel", 0L)).setup().get();
    }

    @Test
    public void levelAndShopAreLoaded() throws Exception {
        // One post, so the exp counted is that of a single post.
        ServerUser.signUp("player").signIn().post("content=" + URLEncoder.encode("my first post", "UTF-8"));
        // the signed-in app is in the IM, whose relay carries a purchase
        QavImManager.getInstance().checkLoginTIM();
        // The purchase goes through the IM relay, so the app is logged in before the screen opens.
        TestServers.waitForWithClock(() -> QavImManager.getInstance().getAVContext() != null);
        final MyLevelActivity activity = open();
        final TextView hint = (TextView) MyLevelActivity.getHeaderView(activity).findViewById(R.id.level_hint);
        // a post earns 10 exp; level 2 takes 100
        TestServers.waitForWithClock(() -> "距离下一级还差90经验".equals(hint.getText().toString()));
        assertEquals("LV.1", ((TextView) MyLevelActivity.getHeaderView(activity).findViewById(R.id.tv_level))
                .getText().toString());

        MyLevelActivity.getHeaderView(activity).findViewById(R.id.rb_tag_store).performClick();
        // the header, then the shop's four props
        TestServers.waitForWithClock(() -> MyLevelActivity.getAdapter(activity).getItemCount() == 5);
        // a tap on the first prop shows it with its price and the buy button
        RecyclerView list = ((PullToZoomRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        // Position 1, since position 0 is the header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoodsInfoDialog);
        // The price of the first prop in the shop.
        assertEquals("现价:10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cost)).getText().toString());
        // buying goes through the IM relay; with no jewels the shop offers to charge
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy).performClick();
        TestServers.waitForWithClock(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
    }

    /** A prop in the backpack (the stand-in has none to give: props are bought with jewels) opens its dialog. */
    @Test
    public void aBackpackPropOpensItsDialog() throws Exception {
        MyLevelActivity activity = open();
        // A hand-built reply parsed directly: toolsTotalNum 8 gives one prop plus seven empty
        // slots.
        ApiResult bag = new BagListRequest(null).parseJson(new JSONObject("{\"status\":200,\"msg\":\"\",\"data\":"
                + "{\"toolsTotalNum\":8,\"bagInfos\":[{\"pid\":7,\"num\":2,\"propsName\":\"Exp card\",\"propsType\":2}]}}"));
        // Delivered under the request's key, as a network reply would be.
        activity.onSuc(BagListRequest.requestKey, bag);
        // the header, the prop and seven empty slots
        assertEquals(9, MyLevelActivity.getAdapter(activity).getItemCount());
        // The same item the adapter shows is passed to the click handler.
        BagItem item = ((ListResult) bag.data).items.get(0);
        // Any view serves here; the item carries the data the dialog shows.
        activity.onItemClick(activity.getWindow().getDecorView(), item);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PropInfoDialog);
    }
}
