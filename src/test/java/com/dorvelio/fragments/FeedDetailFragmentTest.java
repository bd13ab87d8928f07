package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.FeedDetailFragmentActivity;
import com.dorvelio.widgets.GuangquanListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.FeedCache;
import unnamed.FeedItem;
import unnamed.User;

/** Open a post (J27): comments page by the server's last id to their end; the owner deletes a comment. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailFragmentTest {

    @Test
    public void commentsArePagedAndTheOwnerDeletesOne() throws Exception {
        final ServerUser me = ServerUser.signUp("author").signIn();
        final long pid = me.post("content=" + URLEncoder.encode("look", "UTF-8"));
        ServerUser fan = ServerUser.signUp("commenter");
        // one page of 20 and one more
        for (int i = 1; i <= 21; i++) {
            fan.call("show/comment.htm", "pid=" + pid + "&content=c" + i);
        }
        // the post as a list screen hands it on
        FeedItem feed = new FeedItem();
        feed.setTimestamp(pid);
        feed.setOwnerId(me.uid);
        User author = new User();
        author.setUid(me.uid);
        author.setNickname(me.nickname);
        feed.setUser(author);
        List<FeedItem> feeds = new ArrayList<FeedItem>();
        feeds.add(feed);
        FeedCache.feeds = feeds;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailFragmentActivity.class)
                .putExtra("feed_position", 0);
        FeedDetailFragmentActivity activity = Robolectric.buildActivity(FeedDetailFragmentActivity.class, intent)
                .setup().get();
        FeedDetailFragment found = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof FeedDetailFragment) {
                found = (FeedDetailFragment) f;
            }
        }
        assertNotNull(found);
        final FeedDetailFragment fragment = found;
        TestServers.waitForWithClock(() -> FeedDetailFragment.getCommentAdapter(fragment).getCount() == 20);
        fragment.onLoadMore();
        TestServers.waitForWithClock(() -> FeedDetailFragment.getCommentAdapter(fragment).getCount() == 21);
        // the second page is the last: the loading bar hides its tip
        TestServers.waitForWithClock(() -> GuangquanListView.getLoadingMoreBar(FeedDetailFragment.getCommentList(fragment))
                .getTipView().getVisibility() == View.GONE);

        ListView list = FeedDetailFragment.getCommentList(fragment);
        // Row 0 is the post header, row 1 the newest comment.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1L);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals(20, FeedDetailFragment.getCommentAdapter(fragment).getCount());
        TestServers.waitForWithClock(() -> me.call("show/picinfo.htm", "pid=" + pid)
                .getJSONObject("data").getJSONObject("picinfo").getInt("comment_num") == 20);
        assertEquals("c20", me.call("show/getcomments.htm", "pid=" + pid + "&lastid=0")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));
    }
}
