/*
 * Signs a chat user up as the app user and wins one coupon by posting to the scratch-card page
 * directly. It then opens MyGiftActivity and compares the listed row's luck code with the one won.
 * onLoadingMore is called by hand to request the next page, and the test waits for getGiftId to
 * read -1. Last, a tap on the header banner must start H5Activity with the scratch page URL for
 * that uid.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.TestServers;
import com.dorvelio.chat.ChatTestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My coupons: the coupons a user won on the scratch-card page are listed with their luck
 * codes, an empty next page ends paging, and the banner opens the scratch-card page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {

    @Test
    public void couponsAreListedAndTheBannerOpensTheScratchCard() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        JSONObject me = env.signUp("coupon-me", "me");
        ChatTestEnv.becomeAppUser(me);
        String page = env.api.baseUrl() + "luck/scratch.htm";
        // won keeps the first response; its data.luckcode is what the list row must show.
        JSONObject won = ChatPeer.post(page, "uid=" + me.getLong("uid"));
        // A second post must be refused with status 1013, so exactly one coupon exists for the row
        // count below.
        assertEquals("one card a day", 1013, ChatPeer.post(page, "uid=" + me.getLong("uid")).getInt("status"));

        final MyGiftActivity activity = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.activity_my_gift_list);
        TestServers.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // getView is asked for the first item after the headers, with no view to recycle, so it
        // inflates the row that holds the code.
        TextView code = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.item_my_gift_code);
        assertEquals(won.getJSONObject("data").getString("luckcode"), code.getText().toString());

        activity.onLoadingMore();
        // getGiftId reaching -1 is what this test takes as the end of paging after the empty next
        // page.
        TestServers.waitFor(() -> MyGiftActivity.getGiftId(activity) == -1);

        activity.findViewById(R.id.item_my_gift_header_guagua).performClick();
        // The start may come after asynchronous work, so the test peeks without consuming until an
        // intent is queued, then takes it.
        TestServers.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("extra_url").endsWith("luck/scratch.htm?uid=" + me.getLong("uid")));
    }
}
