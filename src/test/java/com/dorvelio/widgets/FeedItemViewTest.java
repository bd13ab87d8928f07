package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.fragments.FeedTestHost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedItem;
import unnamed.Mention;
import unnamed.User;
import unnamed.UserSession;

/** J28: liking a feed card. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemViewTest {

    private static FeedItem feed() {
        User author = new User();
        author.setNickname("author");
        FeedItem feed = new FeedItem();
        feed.setTimestamp(7L);
        feed.setOwnerId(UserSession.getUser().getUid() + 1);
        feed.setUser(author);
        feed.setStatus(400);
        feed.setViewCount(400);
        feed.setShareCount(5);
        feed.setLikeCount(0);
        feed.setLikes(new ArrayList<Mention>());
        return feed;
    }

    private static Drawable.ConstantState drawable(Context context, int res) {
        return context.getResources().getDrawable(res).getConstantState();
    }

    @Test
    public void likeMarksTheCardOnceAndCountsEveryTap() {
        FeedTestHost host = FeedTestHost.start();
        LinearLayout root = new LinearLayout(host);
        LikesView likes = new LikesView(host, null);
        FeedItemView card = new FeedItemView(host);
        root.addView(likes);
        root.addView(card);
        host.setContentView(root);
        card.setLikesView(likes);

        FeedItem feed = feed();
        card.setData(feed);
        TextView count = (TextView) card.findViewById(R.id.feed_likeusers_count_tv);
        ImageView heart = (ImageView) card.findViewById(R.id.feed_list_like_heart);
        assertEquals("5", count.getText().toString());
        assertSame(drawable(host, R.drawable.feed_icon_like), heart.getDrawable().getConstantState());

        card.findViewById(R.id.feed_list_like_btn).performClick();
        assertEquals(1, feed.getLikeCount());
        assertEquals("6", count.getText().toString());
        assertSame(drawable(host, R.drawable.feed_icon_like_highlighted), heart.getDrawable().getConstantState());
        assertEquals(1, feed.getLikes().size());
        assertEquals(UserSession.getUser().getUid(), feed.getLikes().get(0).getId());
        assertEquals(View.VISIBLE, card.findViewById(R.id.feed_likeusers_container).getVisibility());

        // another tap only adds to the count
        card.findViewById(R.id.feed_list_like_btn).performClick();
        assertEquals("7", count.getText().toString());
        assertEquals(1, feed.getLikes().size());
    }
}
