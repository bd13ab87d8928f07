/*
 * Posts twice as one server user: once with a stickers JSON array holding a sticker with id
 * 987654, once with an empty array. It then opens TrendStickersActivity for that id and expects
 * exactly one row in its wrapped adapter. Next it builds that row's FeedItemView, taps it to get
 * the full-image intent, opens ImageDetailActivity with it, and clicks the first sticker image
 * there, expecting the next intent to carry the same sid.
 */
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
import com.dorvelio.widgets.FeedItemView;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TrendSticker;

/**
 * Sticker trend: a sticker opens the posts that use it (feed/findpicsforsticker.htm), and only those;
 * such a post's full image shows its sticker, which leads back to the trend.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendStickersActivityTest {

    @Test
    public void listsThePostsThatUseTheSticker() throws Exception {
        ServerUser poster = ServerUser.signUp("sticker");
        // the stickers as PublishActivity sends them
        TrendSticker sticker = new TrendSticker();
        sticker.setId(987654L);
        sticker.setWidth(40);
        sticker.setHeight(40);
        sticker.setX(50);
        sticker.setY(50);
        sticker.setUrl(TestServers.api().baseUrl() + "files/default_avatar.png");
        poster.post("content=with&stickers="
                + URLEncoder.encode("[" + sticker.toJson() + "]", "UTF-8"));
        // %5B%5D is the URL-encoded empty array, so this post has no sticker and must stay out of
        // the list.
        poster.post("content=without&stickers=%5B%5D");
        // Signing in after both posts makes the poster the app's user for the screens that follow.
        poster.signIn();

        Intent trend = new Intent(RuntimeEnvironment.getApplication(), TrendStickersActivity.class).putExtra("sid", 987654L);
        TrendStickersActivity activity = Robolectric.buildActivity(TrendStickersActivity.class, trend).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.news_feed_list);
        // The wrapper's own count includes headers and footers, so the wrapped adapter is counted.
        // Waiting for any row before asserting exactly one keeps the assertion from racing the
        // load.
        TestServers.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // the post's full image shows the post's sticker, which leads back to its trend
        FeedItemView row = (FeedItemView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.onTap(row, 0, 0);
        Intent full = shadowOf(activity).getNextStartedActivity();
        ImageDetailActivity image = Robolectric.buildActivity(ImageDetailActivity.class, full).setup().get();
        final View tapped = image.findViewById(R.id.feed_list_sticker_img1);
        // The click waits for the view's tag, which shows the sticker has been bound to it.
        TestServers.waitFor(() -> tapped.getTag() != null);
        tapped.performClick();
        assertEquals(987654L, shadowOf(image).getNextStartedActivity().getLongExtra("sid", 0));
    }
}
