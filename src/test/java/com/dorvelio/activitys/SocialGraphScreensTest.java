package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.fragments.ContractFragment;
import com.dorvelio.fragments.PrivateGroupAllFragment;
import com.dorvelio.fragments.UserInfoFragment;
import com.dorvelio.widgets.GuangquanListView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.User;

/** One short run per job of the social graph, each against what the stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class SocialGraphScreensTest {
    private ServerUser me;
    private ServerUser other;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("me").signIn();
        other = ServerUser.signUp("other");
    }

    /**
     * The adapter's count includes header and footer views; subtract them to count data rows.
     * There are 0 before any adapter is set.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void follow(ServerUser who, ServerUser whom) throws Exception {
        who.call("user/follow.htm", "followuid=" + whom.uid + "&action=1");
    }

    /** The fans list of a user shows who follows them. */
    @Test
    public void fansListShowsTheFans() throws Exception {
        follow(me, other);
        // Two fans, me and "fan", so the list settles at 2 rows.
        follow(ServerUser.signUp("fan"), other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListUserActivity.class)
                .putExtra("relation_type", "fan").putExtra("to_uid", other.uid);
        ListUserActivity activity = Robolectric.buildActivity(ListUserActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_user_listview);
        TestServers.waitForWithClock(() -> rows(list) == 2);
    }

    /** The main screen's drawer, opened by the button of the Me tab's title. */
    private static MainActivity openDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Run the tab's pending transaction, so fragment "3" exists before it is looked up.
        main.findViewById(R.id.main_btn_nav_3).performClick();
        main.getFragmentManager().executePendingTransactions();
        main.getFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.title_right_btn).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // it slides in frame by frame (nothing draws here, so the frames' scroll step is run)
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // 30 frames of 20 ms give the drawer 600 ms to finish sliding.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        return main;
    }

    /** Add friends (the "+" menu of the drawer's Hi tab) previews a new fan, whose row opens their profile. */
    @Test
    public void addFriendsShowsANewFan() throws Exception {
        follow(other, me);
        MainActivity main = openDrawer();
        main.findViewById(R.id.hi_more).performClick();
        // Robolectric doesn't launch started activities, so the intent the menu item sent is used
        // to build AddFriendsActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_hi_item2).performClick();
        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.addf_lv_list);
        // Rows: search, "new friends" title, the fan, ...
        TestServers.waitForWithClock(() -> rows(list) > 2);
        // Position 2 is the fan's row, after the search and title rows.
        list.performItemClick(null, 2, 2L);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.uid, ((User) next.getSerializableExtra("user_bean")).getUid());
    }

    /** The newest users, newest first. */
    @Test
    public void newestUsersComeFirst() throws Exception {
        // The other user signed up after me in setUp, so they are the newest.
        LastUserListActivity activity = Robolectric.buildActivity(LastUserListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_user_listview);
        TestServers.waitForWithClock(() -> rows(list) > 0);
        // Skip the header views: the first data row is the newest user.
        assertEquals(other.uid, ((User) list.getItemAtPosition(list.getHeaderViewsCount())).getUid());
    }

    /** The posts I liked, one page that ends the list. */
    @Test
    public void likedPostsAreListed() throws Exception {
        // The content goes into a form body, so it is URL-encoded (the space becomes "+").
        long pid = other.post("content=" + URLEncoder.encode("like me", "UTF-8"));
        me.call("app/show/like_pic.htm", "pid=" + pid + "&like_num=1");
        MyLikedFeedsActivity activity = Robolectric.buildActivity(MyLikedFeedsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.my_liked_feeds_listview);
        // three pictures a row
        TestServers.waitForWithClock(() -> rows(list) == 1);
        // The loading-more tip is gone once a page ends the list, so no further load follows.
        TestServers.waitForWithClock(() -> GuangquanListView.getLoadingMoreBar((GuangquanListView) list)
                .getTipView().getVisibility() == View.GONE);
    }

    /**
     * The contacts tab of the drawer lists my friends (those who follow me back) from the
     * server; its first row leads to the private circles tab.
     */
    @Test
    public void contactsPanelListsFriends() throws Exception {
        follow(me, other);
        // Following each other makes us friends, which the contacts list shows.
        follow(other, me);
        final MainActivity activity = openDrawer();
        activity.findViewById(R.id.slide_tv_contract).performClick();
        TestServers.waitForWithClock(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag("slide_1");
            // the friend's row under its letter
            return f != null && ContractFragment.getAdapter((ContractFragment) f).getCount() == 2;
        });
        ListView contacts = ContractFragment.getContractList((ContractFragment) activity.getFragmentManager().findFragmentByTag("slide_1"));
        // Row 0 leads to the private circles tab. Run its pending transaction before checking the
        // tag.
        contacts.performItemClick(null, 0, 0L);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("slide_2") instanceof PrivateGroupAllFragment);
    }

    /** Super-praises show used/total; praises cost jewels, which no one has here. */
    @Test
    public void superPraisesShowTheirCounters() throws Exception {
        final SuperPraisesActivity activity = Robolectric.buildActivity(SuperPraisesActivity.class).setup().get();
        TestServers.waitForWithClock(() -> activity.findViewById(R.id.praises_tv_usedcount) != null);
        // No one has jewels here, so both used and total read 0.
        assertEquals("0/0", ((TextView) activity.findViewById(R.id.praises_tv_usedcount)).getText().toString());
    }

    /** "shield" in a profile's share dialog blocks the user; on the next visit it lifts the block. */
    @Test
    public void shieldInTheShareDialogBlocksAndLiftsABlock() throws Exception {
        // Badge 0 means not blocked. Tapping shield blocks, and the server's isdefriend turns 1.
        shieldFromProfile(0);
        TestServers.waitForWithClock(() -> me.call("user/getuser.htm", "to_uid=" + other.uid)
                .getJSONObject("data").getInt("isdefriend") == 1);
        // Now badge 1: the same tap lifts the block, and isdefriend returns to 0.
        shieldFromProfile(1);
        TestServers.waitForWithClock(() -> me.call("user/getuser.htm", "to_uid=" + other.uid)
                .getJSONObject("data").getInt("isdefriend") == 0);
    }

    /** The sheet also reports: 举报 lists the reasons by their words, and the one tapped is sent. */
    @Test
    public void reportInTheShareDialogSendsTheReason() throws Exception {
        final UserDetailActivity activity = openShareSheet(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_report).performClick();
        TextView reason = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.seqing);
        assertEquals("色情低俗", reason.getText().toString());
        reason.performClick();
        // The report reply comes asynchronously; wait until its confirmation dialog is showing.
        TestServers.waitForWithClock(() -> activity.baseDialog != null && activity.baseDialog.isShowing());
        assertEquals("举报成功", ((TextView) activity.baseDialog.findViewById(R.id.base_msg)).getText().toString());
    }

    /** Opens the other user's profile, waits for its block badge, and taps "shield" in its share dialog. */
    private void shieldFromProfile(final int badge) throws Exception {
        openShareSheet(badge);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_shield).performClick();
    }

    /** Opens the other user's profile, waits for its block badge, and opens its share dialog. */
    private UserDetailActivity openShareSheet(final int badge) throws Exception {
        // Only the uid is passed; the profile fragment loads the rest from the server.
        User shown = new User();
        shown.setUid(other.uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("user_bean", shown);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        final UserInfoFragment fragment = (UserInfoFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // Wait until the profile has loaded this user with the expected badge, since shield
        // toggles the block state shown.
        TestServers.waitForWithClock(() -> other.nickname.equals(UserInfoFragment.getUserBean(fragment).getNickname())
                && UserInfoFragment.getUserBean(fragment).getBadge() == badge);
        UserInfoFragment.getTitleView(fragment).findViewById(R.id.title_right_btn).performClick();
        return activity;
    }
}
