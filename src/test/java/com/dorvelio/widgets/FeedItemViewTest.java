package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.activitys.H5Activity;
import com.dorvelio.fragments.FeedTestHost;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedBean;
import unnamed.FeedItem;
import unnamed.Mention;
import unnamed.User;
import unnamed.UserSession;

/** J28: liking a feed card, and a tap on the super-like picture. */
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

    @Test
    public void aTapOnTheSuperLikePictureOpensItsAction() {
        FeedTestHost host = FeedTestHost.start();
        SuperPraiseView view = new SuperPraiseView(host);
        FeedBean bean = new FeedBean();
        bean.setActionUrl("http://h5.example/praise");
        view.setFeedBean(bean);
        view.setClickImgStyle(1);
        // taps within a second of the last one (or of the clock's start) are ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://h5.example/praise", started.getStringExtra("extra_url"));
    }
}
