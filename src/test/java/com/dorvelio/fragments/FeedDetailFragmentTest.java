package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.Request;
import com.dorvelio.activitys.FeedDetailFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ApiAction;
import unnamed.CommentItem;
import unnamed.CommentList;
import unnamed.CommentListRequest;
import unnamed.DeleteCommentRequest;
import unnamed.FeedCache;
import unnamed.FeedItem;
import unnamed.User;
import unnamed.WalletTestSupport;

/** Open a post (J27): comments page by the server's last id; the owner deletes a comment. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailFragmentTest {
    private List<Request<?>> sent;
    private FeedDetailFragment fragment;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        FeedItem feed = new FeedItem();
        feed.setTimestamp(77L);
        feed.setOwnerId(1001L);
        User author = new User();
        author.setUid(1001L);
        author.setNickname("tester");
        feed.setUser(author);
        List<FeedItem> feeds = new ArrayList<FeedItem>();
        feeds.add(feed);
        FeedCache.feeds = feeds;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailFragmentActivity.class)
                .putExtra("feed_position", 0);
        FeedDetailFragmentActivity activity = Robolectric.buildActivity(FeedDetailFragmentActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof FeedDetailFragment) {
                fragment = (FeedDetailFragment) f;
            }
        }
        assertNotNull(fragment);
    }

    private static CommentList page(long lastId, long... ids) {
        CommentList list = new CommentList();
        list.setId(lastId);
        for (long id : ids) {
            CommentItem item = new CommentItem();
            item.setId(id);
            User user = new User();
            user.setUid(2000L + id);
            user.setNickname("u" + id);
            item.setUserInfo(user);
            item.setContent("comment " + id);
            list.addComment(item);
        }
        return list;
    }

    @Test
    public void commentsArePagedByTheLastIdTheServerReturns() throws Exception {
        CommentListRequest first = WalletTestSupport.last(sent, CommentListRequest.class);
        assertEquals("0", first.getParams().get("lastid"));
        assertEquals("77", first.getParams().get("pid"));

        fragment.onSuccess(ApiAction.SHOW_GET_COMMENTS, WalletTestSupport.ok(page(5L, 1L, 2L)));
        assertEquals(2, FeedDetailFragment.getCommentAdapter(fragment).getCount());

        fragment.onLoadMore();
        CommentListRequest second = WalletTestSupport.last(sent, CommentListRequest.class);
        assertNotSame(first, second);
        assertEquals("5", second.getParams().get("lastid"));

        fragment.onSuccess(ApiAction.SHOW_GET_COMMENTS, WalletTestSupport.ok(page(-1L, 3L)));
        assertEquals(3, FeedDetailFragment.getCommentAdapter(fragment).getCount());
    }

    @Test
    public void theOwnerDeletesACommentByLongPress() throws Exception {
        fragment.onSuccess(ApiAction.SHOW_GET_COMMENTS, WalletTestSupport.ok(page(-1L, 1L, 2L)));
        ListView list = FeedDetailFragment.getCommentList(fragment);
        // Row 0 is the post header, row 1 the first comment.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1L);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(0);

        assertEquals(1, FeedDetailFragment.getCommentAdapter(fragment).getCount());
        DeleteCommentRequest delete = WalletTestSupport.last(sent, DeleteCommentRequest.class);
        assertNotNull(delete);
        assertEquals("1", delete.getParams().get("cid"));
    }
}
