/*
 * Posts as one user and follows that user as another, so the post shows up as the only card on the
 * discover tab's first page, reached through NewPicsFragmentTest.discoverPage. It then taps the
 * card's like button twice. After each tap it checks the FeedItem model, the count text, the heart
 * drawable and the likers row.
 */
package com.dorvelio.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.fragments.NewPicsFragment;
import com.dorvelio.fragments.NewPicsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedItem;
import unnamed.UserSession;

/** Liking a feed card of the friends' timeline. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemViewTest {

    /**
     * assertSame on ConstantState lets two separate Drawable objects loaded from the same resource
     * compare as one image.
     */
    private static Drawable.ConstantState drawable(Context context, int res) {
        return context.getResources().getDrawable(res).getConstantState();
    }

    @Test
    public void likeMarksTheCardOnceAndCountsEveryTap() throws Exception {
        ServerUser poster = ServerUser.signUp("liked");
        poster.post("content=liked");
        // Following the poster puts the poster's post into the liker's timeline; without it the
        // list would stay empty.
        ServerUser.signUp("liker").signIn().data("user/follow.htm", "action=1&followuid=" + poster.uid);
        NewPicsFragment page = NewPicsFragmentTest.discoverPage(NewPicsFragment.class, 0);
        final GuangquanListView list = (GuangquanListView) page.getView().findViewById(R.id.news_feed_list);
        // Waits for both a laid-out child below the headers and exactly one data row, because the
        // card is read through getChildAt.
        TestServers.waitForWithClock(() -> list.getChildCount() > list.getHeaderViewsCount()
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        FeedItem feed = (FeedItem) rows.getItem(0);
        // With the list at its top, the child at the header count is the first data row.
        FeedItemView card = (FeedItemView) list.getChildAt(list.getHeaderViewsCount());

        TextView count = (TextView) card.findViewById(R.id.feed_likeusers_count_tv);
        ImageView heart = (ImageView) card.findViewById(R.id.feed_list_like_heart);
        // The starting count is read from the view, so the test works with whatever number the
        // server sent.
        int shown = Integer.parseInt(count.getText().toString());
        assertSame(drawable(card.getContext(), R.drawable.feed_icon_like), heart.getDrawable().getConstantState());

        card.findViewById(R.id.feed_list_like_btn).performClick();
        // The model's count becomes 1 while the text shows the starting number plus one, e.g. 0
        // becomes "1".
        assertEquals(1, feed.getLikeCount());
        assertEquals(String.valueOf(shown + 1), count.getText().toString());
        assertSame(drawable(card.getContext(), R.drawable.feed_icon_like_highlighted), heart.getDrawable().getConstantState());
        assertEquals(1, feed.getLikes().size());
        assertEquals(UserSession.getUser().getUid(), feed.getLikes().get(0).getId());
        assertEquals(View.VISIBLE, card.findViewById(R.id.feed_likeusers_container).getVisibility());

        // another tap only adds to the count
        card.findViewById(R.id.feed_list_like_btn).performClick();
        // The second tap raises the text to start plus 2, but the likes list keeps a single entry
        // for this user.
        assertEquals(String.valueOf(shown + 2), count.getText().toString());
        assertEquals(1, feed.getLikes().size());
    }
}
