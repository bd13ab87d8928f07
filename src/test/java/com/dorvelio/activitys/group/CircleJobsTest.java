/*
 * Exercises the circle screens against the test API as a freshly signed-up user, me, created in
 * setUp after the contact provider is registered under its authority. Helpers create private
 * circles through group/create.htm and find a circle again in the user's private circle list. This
 * lets each test compare what a screen shows or returns with the server's record. Adapters are
 * unwrapped where a list wraps them for headers or footers, and activities built through a
 * controller are taken through pause, stop and destroy at the end.
 */
package com.dorvelio.activitys.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.activitys.VerifyCipherActivity;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.provider.GQContractProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ContactContract;
import unnamed.GroupLocalLoader;
import unnamed.ListFriendRequest;

/**
 * One run through each circle job against the stand-in server: create, browse, manage (members,
 * kick, invite), review requests, pick a private circle.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    private ServerUser me;

    @Before
    public void setUp() throws Exception {
        // Registering the provider under this authority lets the content resolver queries in the
        // invite and picker tests reach it.
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        me = ServerUser.signUp("circler").signIn();
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        // Returns the inner adapter of a wrapper, or the adapter itself, so counts and positions
        // leave out added header and footer rows.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** A private circle of mine on the server. */
    private GroupBean privateCircle(String name) throws Exception {
        // type=1 makes the circle private. The GroupBean is filled by hand with the new id, type,
        // owner and name so it can be passed to screens as an extra.
        JSONObject info = me.data("group/create.htm", "type=1&name=" + name).getJSONObject("groupinfo");
        GroupBean group = new GroupBean();
        group.setGroupId(info.getLong("id"));
        group.setType(1);
        group.setUid(me.uid);
        group.setName(name);
        return group;
    }

    private JSONObject serverCircle(long gid) throws Exception {
        // Scans only my private circles, so a public circle or an unknown id gives null.
        JSONArray mine = me.data("group/user_private_group_all.htm", "").getJSONArray("list");
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getLong("id") == gid) {
                return mine.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void createPrivateCircleShowsItsPasscode() throws Exception {
        ActivityController<SelectGroupTypeActivity> chooser = Robolectric.buildActivity(SelectGroupTypeActivity.class).setup();
        chooser.get().findViewById(R.id.private_container).performClick();
        Intent next = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the private option passes type 1, the same type privateCircle uses.
        assertEquals(1, next.getIntExtra("type", -1));

        ActivityController<CreateGroupActivity> controller = Robolectric.buildActivity(CreateGroupActivity.class, next).setup();
        final CreateGroupActivity create = controller.get();
        String name = ServerUser.unique("trip");
        ((EditText) create.findViewById(R.id.create_group_name)).setText(name);
        create.findViewById(R.id.create_group_btn).performClick();

        TestServers.waitFor(() -> create.findViewById(R.id.create_group_cipher_panel).getVisibility() == View.VISIBLE);
        // The result intent carries the created group and its passcode, and both are checked
        // against the server's record.
        GroupBean made = shadowOf(create).getResultIntent().getParcelableExtra("group");
        JSONObject circle = serverCircle(made.getGroupId());
        assertEquals(name, circle.getString("name"));
        // The server stores the passcode as an integer, and the screen shows its decimal text.
        String cipher = String.valueOf(circle.getInt("cipher"));
        assertEquals(cipher, ((TextView) create.findViewById(R.id.create_group_cipher)).getText().toString());
        assertEquals(circle.getInt("cipher"), shadowOf(create).getResultIntent().getIntExtra("cipher", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void allCirclesListsThreeARowNewestFirstAndPagesOn() throws Exception {
        String name = ServerUser.unique("all");
        for (int i = 0; i < 22; i++) {
            // Without a type the circles are public. The + decodes to a space in the form, so the
            // names run from name 0 to name 21 and the newest reads name 21.
            me.data("group/create.htm", "name=" + name + "+" + i);
        }
        // Counts public circles on the server, asking for up to 100 and capping the result at 40,
        // the most the grid is expected to hold after its second page.
        final int all = Math.min(40, me.data("group/all_public_group.htm", "ps=100").getJSONArray("list").length());
        ActivityController<GQAllGroupActivity> controller = Robolectric.buildActivity(GQAllGroupActivity.class).setup();
        final GridView grid = (GridView) controller.get().findViewById(R.id.search_lv_list);
        TestServers.waitFor(() -> unwrap(grid.getAdapter()).getCount() > 0);
        assertEquals(name + " 21", ((GroupBean) unwrap(grid.getAdapter()).getItem(0)).getName());
        // the next page (from 20), unless the grid already asked for it as its end came into view
        if (unwrap(grid.getAdapter()).getCount() == 7) {
            // Seven rows means only the first page of 20 circles has arrived, three to a row and
            // rounded up: (20 + 2) / 3 = 7.
            controller.get().onLoadingMore();
        }
        // Rows are the circle count divided by three, rounded up; with 40 circles, (40 + 2) / 3 =
        // 14.
        TestServers.waitFor(() -> unwrap(grid.getAdapter()).getCount() == (all + 2) / 3);
        controller.pause().stop().destroy();
    }

    @Test
    public void ownerSeesMembersAndKicksOne() throws Exception {
        GroupBean circle = privateCircle(ServerUser.unique("home"));
        ServerUser bob = ServerUser.signUp("bob");
        // bob joins with the passcode read from the server, so the circle has two members.
        bob.data("group/passadd.htm", "cipher=" + serverCircle(circle.getGroupId()).getInt("cipher"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivitys.class).putExtra("group", circle);
        ActivityController<GroupInfoActivitys> controller = Robolectric.buildActivity(GroupInfoActivitys.class, intent).setup();
        final GridView grid = (GridView) controller.get().findViewById(R.id.group_info_members);
        TestServers.waitFor(() -> grid.getAdapter().getCount() == 4); // two members, "add" and "delete"

        grid.performItemClick(null, 3, 3); // "delete": kick mode
        grid.performItemClick(null, 1, 1); // bob
        // The grid drops back to three cells once bob is removed, and the server confirms that one
        // member remains.
        TestServers.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(1, serverCircle(circle.getGroupId()).getInt("member_num"));
        controller.pause().stop().destroy();
    }

    @Test
    public void inviteAddsTheCheckedFriend() throws Exception {
        final GroupBean circle = privateCircle(ServerUser.unique("club"));
        final ServerUser friend = ServerUser.signUp("friend");
        ServerUser other = ServerUser.signUp("friend");
        for (ServerUser f : new ServerUser[] {friend, other}) {
            // Mutual follows make both users my friends. Two friends give the list a row that
            // stays unchecked, so the selection count of one shows that only the tapped row was
            // picked.
            me.data("user/follow.htm", "action=1&followuid=" + f.uid);
            f.data("user/follow.htm", "action=1&followuid=" + me.uid);
        }
        // the phone's friend list, as the contacts screen loads it
        new ListFriendRequest().addToQueue();
        TestServers.waitFor(() -> {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactContract.userUri, null,
                    "owner_uid=?", new String[] {String.valueOf(me.uid)}, null);
            try {
                return c.getCount() == 2;
            } finally {
                c.close();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendGroupActivity.class)
                .putExtra("group", circle);
        final ListView list = (ListView) Robolectric.buildActivity(InviteFriendGroupActivity.class, intent).setup().get()
                .findViewById(R.id.contract_list);
        // The row index is looked up by _id instead of assumed, since the test does not fix the
        // row order.
        TestServers.waitFor(() -> row(list, friend.uid) >= 0);

        InviteFriendGroupActivity invite = (InviteFriendGroupActivity) list.getContext();
        // The same index is passed as both position and id.
        list.performItemClick(null, row(list, friend.uid), row(list, friend.uid));
        assertEquals(1, InviteFriendGroupActivity.getSelectedUidsOf(invite).size());
        invite.findViewById(R.id.title_right_btn).performClick();
        TestServers.waitFor(() -> serverCircle(circle.getGroupId()).getInt("member_num") == 2);
        // The invited friend now sees exactly one private circle, the one just joined.
        assertEquals(1, friend.data("group/user_private_group_all.htm", "").getJSONArray("list").length());
    }

    private static int row(ListView list, long uid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not cursors are skipped; a cursor row matches when its _id column
            // equals the uid.
            if (item instanceof Cursor && ((Cursor) item).getLong(((Cursor) item).getColumnIndex("_id")) == uid) {
                return i;
            }
        }
        // -1 means no matching row yet, which keeps the caller's wait polling.
        return -1;
    }

    @Test
    public void joinRequestsAreListed() throws Exception {
        GroupBean circle = privateCircle(ServerUser.unique("door"));
        ServerUser asker = ServerUser.signUp("asker");
        // A direct follow of a private circle is refused with 403. The verify screen is then
        // expected to list the asker's join request for the owner.
        assertEquals(403, asker.call("group/follow.htm", "follow=1&groupid=" + circle.getGroupId()).getInt("status"));
        ActivityController<VerifyCipherActivity> controller = Robolectric.buildActivity(VerifyCipherActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.verify_lv_list);
        TestServers.waitFor(() -> list.getAdapter() != null && unwrap(list.getAdapter()).getCount() > 0);
        // Exactly one request: the one asker just made.
        assertEquals(1, unwrap(list.getAdapter()).getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void pickerReturnsTheCheckedPrivateCircle() throws Exception {
        privateCircle(ServerUser.unique("a"));
        final GroupBean second = privateCircle(ServerUser.unique("b"));
        // the phone keeps my private circles as my circle list loads them
        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class, new Intent().putExtra("group_type", 1)).setup().get();
        // The local store is queried by owner uid, so only this user's two circles count.
        TestServers.waitFor(() -> GroupLocalLoader.query(RuntimeEnvironment.getApplication().getContentResolver(), me.uid).size() == 2);
        // a tap on one of them there opens its chat
        final GridView grid = (GridView) mine.findViewById(R.id.list_view);
        TestServers.waitFor(() -> grid.getAdapter() != null && unwrap(grid.getAdapter()).getCount() == 2);
        GroupBean tapped = (GroupBean) unwrap(grid.getAdapter()).getItem(0);
        unwrap(grid.getAdapter()).getView(0, null, grid).performClick();
        Intent chat = shadowOf(mine).getNextStartedActivity();
        // The chat intent carries the circle id as a string, with chat type 1.
        assertEquals(String.valueOf(tapped.getGroupId()), chat.getStringExtra("from_uid"));
        assertEquals(1, chat.getIntExtra("from_chat_type", 0));
        ActivityController<PrivateGroupListActivity> controller =
                Robolectric.buildActivity(PrivateGroupListActivity.class).setup();
        PrivateGroupListActivity picker = controller.get();
        final ListView list = (ListView) picker.findViewById(R.id.contract_list);
        TestServers.waitFor(() -> unwrap(list.getAdapter()).getCount() == 2);
        // The picker's order is not assumed; row is whichever index holds the second circle.
        int row = ((GroupBean) unwrap(list.getAdapter()).getItem(0)).getGroupId() == second.getGroupId() ? 0 : 1;
        // The row is checked before the click so the picker returns the checked circle in its
        // result.
        list.setItemChecked(row, true);
        list.performItemClick(null, row, row);
        GroupBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("group");
        assertEquals(second.getGroupId(), chosen.getGroupId());
        controller.pause().stop().destroy();
    }
}
