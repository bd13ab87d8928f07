package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelio.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ItemBundle;
import unnamed.LastUserRequest;
import unnamed.LikePicRequest3;
import unnamed.ListFriendRequest;
import unnamed.ListUserRequest;
import unnamed.NewFriendsRequest;
import unnamed.NewFriendsRequest.NewFriendsCallback;
import unnamed.PraiseApi;
import unnamed.PraiseSummary;
import unnamed.ShareDialog;
import unnamed.ShieldUserRequest;
import unnamed.WalletTestSupport;

/** One short run per job of the social graph: the first request each screen sends, and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class SocialGraphScreensTest {
    private List<Request<?>> sent;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
    }

    /** J37: the fans list asks user/listuser.htm for type "fan" of the given user. */
    @Test
    public void fansListAsksForFans() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListUserActivity.class)
                .putExtra("relation_type", "fan").putExtra("to_uid", 3003L);
        Robolectric.buildActivity(ListUserActivity.class, intent).setup();
        ListUserRequest request = WalletTestSupport.last(sent, ListUserRequest.class);
        assertEquals("fan", request.getParams().get("type"));
        assertEquals("3003", request.getParams().get("to_uid"));
        assertEquals("0", request.getParams().get("lastid"));
    }

    /** J38: add friends shows its fixed entries; the first one opens the contacts screen. */
    @Test
    public void addFriendsEntriesOpenTheirScreens() throws Exception {
        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WalletTestSupport.last(sent, NewFriendsRequest.class));
        ItemBundle bundle = new ItemBundle();
        bundle.secondaryItems = NewFriendsCallback.buildMenuItems(null, -1);
        activity.onSuc(0, WalletTestSupport.ok(bundle));
        ListView list = (ListView) activity.findViewById(R.id.addf_lv_list);
        // Rows: search, "invite friends" title, contacts, Weibo friends, ...
        list.performItemClick(null, 2, 2L);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J39: the newest users load from the top. */
    @Test
    public void newestUsersLoadFromTheTop() throws Exception {
        Robolectric.buildActivity(LastUserListActivity.class).setup();
        assertEquals("0", WalletTestSupport.last(sent, LastUserRequest.class).getParams().get("lastid"));
    }

    /** J30: my liked posts load from the top. */
    @Test
    public void likedPostsLoadFromTheTop() throws Exception {
        Robolectric.buildActivity(MyLikedFeedsActivity.class).setup();
        assertEquals("0", WalletTestSupport.last(sent, LikePicRequest3.class).getParams().get("lastid"));
    }

    /** J40: the contacts panel refreshes the friend list when it opens. */
    @Test
    public void contactsPanelRefreshesFriends() throws Exception {
        Robolectric.buildActivity(FriendsLocalActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WalletTestSupport.last(sent, ListFriendRequest.class));
    }

    /** J31: super-praises load on open and show used/total in the header. */
    @Test
    public void superPraisesShowTheirCounters() throws Exception {
        SuperPraisesActivity activity = Robolectric.buildActivity(SuperPraisesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(WalletTestSupport.last(sent, PraiseApi.class));
        PraiseSummary summary = new PraiseSummary();
        summary.allCount = 12;
        summary.usedCount = 3;
        summary.totalCount = 10;
        activity.onSuc(0, WalletTestSupport.ok(summary));
        TextView used = (TextView) activity.findViewById(R.id.praises_tv_usedcount);
        assertEquals("3/10", used.getText().toString());
    }

    /** J41: "shield" in the share dialog of another user's profile sends setting/defriend.htm. */
    @Test
    public void shieldFromTheShareDialogBlocksTheUser() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShareDialog dialog = ShareDialog.getInstance(activity);
        dialog.setFlags(true, true);
        dialog.setFeedId(3003L);
        dialog.setShieldState((short) 0);
        dialog.showShareDialog(activity, "t", "t", "t", "t", "", "", "", "", "http://x.example/", false, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_shield).performClick();
        ShieldUserRequest request = WalletTestSupport.last(sent, ShieldUserRequest.class);
        assertEquals("3003", request.getParams().get("to_uid"));
        assertEquals("0", request.getParams().get("opt"));
    }
}
