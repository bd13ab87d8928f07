/*
 * Drives FeedDetailFragment through FeedDetailFragmentActivity with accounts made by ServerUser,
 * and checks what the comment list shows against what the server then reports. Each test signs
 * users up, creates a post and opens it with openPost. Waits go through
 * TestServers.waitForWithClock because the fragment loads and sends comments asynchronously. The
 * first test pages 21 comments and deletes one through the long-press dialog. The second deletes
 * the post before commenting, so the comment fails and the menu on its error mark removes it.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.FeedCache;
import unnamed.FeedItem;
import unnamed.User;

/**
 * Open a post: comments page by the server's last id to their end; the owner deletes a comment;
 * a comment that fails gets a menu (resend, delete, cancel) that drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailFragmentTest {

    @Test
    public void commentsArePagedAndTheOwnerDeletesOne() throws Exception {
        // Only the author calls signIn here, so the screen is opened by the post's owner, while
        // the fan writes its 21 comments through its own calls.
        final ServerUser me = ServerUser.signUp("author").signIn();
        // post returns the new post's id. That id is the pid of every later call and, in openPost,
        // the feed's timestamp.
        final long pid = me.post("content=" + URLEncoder.encode("look", "UTF-8"));
        ServerUser fan = ServerUser.signUp("commenter");
        // one page of 20 and one more
        for (int i = 1; i <= 21; i++) {
            fan.call("show/comment.htm", "pid=" + pid + "&content=c" + i);
        }
        final FeedDetailFragment fragment = openPost(me, pid);
        // The first page stops at 20 of the 21 comments, and onLoadMore brings in the 21st from
        // the next page.
        TestServers.waitForWithClock(() -> FeedDetailFragment.getCommentAdapter(fragment).getCount() == 20);
        fragment.onLoadMore();
        TestServers.waitForWithClock(() -> FeedDetailFragment.getCommentAdapter(fragment).getCount() == 21);
        // the second page is the last: the loading bar hides its tip
        TestServers.waitForWithClock(() -> GuangquanListView.getLoadingMoreBar(FeedDetailFragment.getCommentList(fragment))
                .getTipView().getVisibility() == View.GONE);

        // The list's long-click listener is called directly, so the view passed in may be null.
        ListView list = FeedDetailFragment.getCommentList(fragment);
        // Row 0 is the post header, row 1 the newest comment.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1L);
        // Item 0 of the long-press dialog is taken as delete. The count drops from 21 to 20 with
        // no wait, before the server has answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals(20, FeedDetailFragment.getCommentAdapter(fragment).getCount());
        // comment_num falling to 20 shows the deletion reached the server. c21 was the newest
        // comment at row 1 and is gone, so the newest left is c20.
        TestServers.waitForWithClock(() -> me.call("show/picinfo.htm", "pid=" + pid)
                .getJSONObject("data").getJSONObject("picinfo").getInt("comment_num") == 20);
        assertEquals("c20", me.call("show/getcomments.htm", "pid=" + pid + "&lastid=0")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));
    }

    /** A comment the server refuses (the post was deleted meanwhile) gets the resend mark, whose menu deletes it. */
    @Test
    public void aFailedCommentGetsAMenuThatDeletesIt() throws Exception {
        ServerUser author = ServerUser.signUp("author");
        final long pid = author.post("content=" + URLEncoder.encode("soon gone", "UTF-8"));
        // The reader signs in last, so it writes the comment, while openPost still names the
        // author as the post's owner.
        ServerUser.signUp("reader").signIn();
        final FeedDetailFragment fragment = openPost(author, pid);
        // the post's (empty) comments have loaded before the reader writes
        TestServers.waitForWithClock(() -> GuangquanListView.getLoadingMoreBar(FeedDetailFragment.getCommentList(fragment))
                .getTipView().getVisibility() == View.GONE);
        // The post is deleted after its empty comment list has loaded but before the send, so the
        // server refuses the comment. The comment stays as the only row, with
        // item_feed_comment_error shown.
        author.call("show/del.htm", "pid=" + pid);
        ((TextView) fragment.getView().findViewById(R.id.emojicon_edit_text)).setText("hello");
        fragment.getView().findViewById(R.id.feed_detail_send_comment).performClick();
        final ListView list = FeedDetailFragment.getCommentList(fragment);
        TestServers.waitForWithClock(() -> FeedDetailFragment.getCommentAdapter(fragment).getCount() == 1
                && FeedDetailFragment.getCommentAdapter(fragment).getView(0, null, list)
                        .findViewById(R.id.item_feed_comment_error).getVisibility() == View.VISIBLE);
        // getView with a null convertView inflates a fresh row bound to item 0, and its error mark
        // is clicked to open the menu dialog.
        FeedDetailFragment.getCommentAdapter(fragment).getView(0, null, list)
                .findViewById(R.id.item_feed_comment_error).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("重新发送 删除 取消", text(menu, R.id.comment_menu_resend) + " " + text(menu, R.id.comment_menu_del)
                + " " + text(menu, R.id.comment_menu_cancel));
        // Delete empties the adapter at once; the assertion right after it does not wait.
        menu.findViewById(R.id.comment_menu_del).performClick();
        assertEquals(0, FeedDetailFragment.getCommentAdapter(fragment).getCount());
    }

    /**
     * Reads a menu entry's text; the view under that id must be a TextView or the cast throws.
     */
    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    /** Opens the post as a list screen hands it on. */
    private static FeedDetailFragment openPost(ServerUser owner, long pid) {
        // The feed carries only the post id as its timestamp, the owner id and an author with uid
        // and nickname.
        FeedItem feed = new FeedItem();
        feed.setTimestamp(pid);
        feed.setOwnerId(owner.uid);
        User author = new User();
        author.setUid(owner.uid);
        author.setNickname(owner.nickname);
        feed.setUser(author);
        List<FeedItem> feeds = new ArrayList<FeedItem>();
        feeds.add(feed);
        // FeedCache.feeds is static, so this replaces whatever an earlier test left there.
        // feed_position 0 then points the activity at this one feed.
        FeedCache.feeds = feeds;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailFragmentActivity.class)
                .putExtra("feed_position", 0);
        FeedDetailFragmentActivity activity = Robolectric.buildActivity(FeedDetailFragmentActivity.class, intent)
                .setup().get();
        FeedDetailFragment found = null;
        // When the activity holds more than one FeedDetailFragment, the last one wins;
        // assertNotNull fails the test if it holds none.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof FeedDetailFragment) {
                found = (FeedDetailFragment) f;
            }
        }
        assertNotNull(found);
        return found;
    }
}
