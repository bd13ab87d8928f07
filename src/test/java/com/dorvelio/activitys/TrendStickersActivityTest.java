package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TrendSticker;

/**
 * J29 sticker trend: a sticker tapped on the full image opens the posts that use it
 * (feed/findpicsforsticker.htm), and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendStickersActivityTest {

    @Test
    public void listsThePostsThatUseTheSticker() throws Exception {
        ServerUser poster = ServerUser.signUp("sticker");
        poster.post("content=with&stickers=987654");
        poster.post("content=without&stickers=123");
        poster.signIn();

        TrendSticker sticker = new TrendSticker();
        sticker.setId(987654L);
        sticker.setWidth(40);
        sticker.setHeight(40);
        sticker.setX(50);
        sticker.setY(50);
        sticker.setUrl(TestServers.api().baseUrl() + "files/default_avatar.png");
        ArrayList<TrendSticker> stickers = new ArrayList<TrendSticker>();
        stickers.add(sticker);
        Intent full = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("image_url", TestServers.api().baseUrl() + "files/start.png")
                .putExtra("sticker_width", 100).putExtra("sticker_height", 100).putExtra("sticker_info", stickers);
        ImageDetailActivity image = Robolectric.buildActivity(ImageDetailActivity.class, full).setup().get();
        final View tapped = image.findViewById(R.id.feed_list_sticker_img1);
        TestServers.waitFor(() -> tapped.getTag() != null);
        tapped.performClick();
        Intent intent = shadowOf(image).getNextStartedActivity();
        TrendStickersActivity activity = Robolectric.buildActivity(TrendStickersActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.news_feed_list);
        TestServers.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
