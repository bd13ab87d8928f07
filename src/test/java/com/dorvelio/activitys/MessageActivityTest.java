/*
 * Checks that MessageActivity, opened at position 0, lists exactly one notice after a second user
 * comments on the signed-in user's post. Rows are counted as adapter items minus headers and
 * footers. The second wait passes once the loading-more bar's tip view is gone.
 */
package com.dorvelio.activitys;

import android.content.Intent;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.widgets.GuangquanListView;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MessageActivity on the comments page loads msg/list.htm: a comment on my post is its one
 * notice, on a page that ends the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void commentsPageLoadsItsNotices() throws Exception {
        ServerUser me = ServerUser.signUp("msg-me").signIn();
        // The post id the server returns is what the commenter's show/comment.htm call targets;
        // the content is URL-encoded for the form body.
        long pid = me.post("content=" + URLEncoder.encode("mine", "UTF-8"));
        ServerUser.signUp("commenter").call("show/comment.htm", "pid=" + pid + "&content=nice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("extra_position", 0);
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        final GuangquanListView list = (GuangquanListView) activity.findViewById(R.id.msg_lv_common);
        // The adapter is null until the first page arrives, so it is checked first and getCount is
        // never called on null.
        TestServers.waitForWithClock(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        TestServers.waitForWithClock(() -> GuangquanListView.getLoadingMoreBar(list).getTipView().getVisibility() == View.GONE);
    }
}
