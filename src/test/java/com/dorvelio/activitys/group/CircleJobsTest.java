package com.dorvelio.activitys.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorvelio.R;
import com.dorvelio.activitys.VerifyCipherActivity;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.provider.GQContractProvider;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;
import unnamed.GroupInfoValues;
import unnamed.UserInfoQuery;

/** One run through each circle job: create, browse, manage (members, kick, invite), review requests. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    private static final long ME = 506L;
    private FakeApi api;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        FakeApi.signIn(ME);
        api = FakeApi.install();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static GroupBean circle(long id, int type, long owner) {
        GroupBean group = new GroupBean();
        group.setGroupId(id);
        group.setType(type);
        group.setUid(owner);
        group.setName("circle " + id);
        return group;
    }

    @Test
    public void createPrivateCircleShowsItsPasscode() throws Exception {
        ActivityController<SelectGroupTypeActivity> chooser = Robolectric.buildActivity(SelectGroupTypeActivity.class).setup();
        chooser.get().findViewById(R.id.private_container).performClick();
        Intent next = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));

        api.answer("group/create.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"groupinfo\":"
                + "{\"id\":61,\"uid\":506,\"name\":\"trip\",\"type\":1},\"cipher\":{\"cipher\":4321,\"expire\":"
                + (System.currentTimeMillis() + 24 * 3600 * 1000L) + ",\"gid\":61}}}");
        ActivityController<CreateGroupActivity> controller = Robolectric.buildActivity(CreateGroupActivity.class, next).setup();
        CreateGroupActivity create = controller.get();
        ((EditText) create.findViewById(R.id.create_group_name)).setText("trip");
        create.findViewById(R.id.create_group_btn).performClick();

        List<FakeApi.Call> calls = api.await("group/create.htm", 1);
        assertEquals("trip", calls.get(0).param("name"));
        assertEquals("1", calls.get(0).param("type"));
        assertEquals("4321", ((TextView) create.findViewById(R.id.create_group_cipher)).getText().toString());
        assertEquals(View.VISIBLE, create.findViewById(R.id.create_group_cipher_panel).getVisibility());
        Intent result = shadowOf(create).getResultIntent();
        assertEquals(4321, result.getIntExtra("cipher", 0));
        controller.pause().stop().destroy();
    }

    @Test
    public void allCirclesListsThreeARow() throws Exception {
        // fewer than 4 circles: no further page is asked for
        api.answer("group/all_public_group.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":-1,\"list\":["
                + "{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"},{\"id\":3,\"name\":\"c\"}]}}");
        ActivityController<GQAllGroupActivity> controller = Robolectric.buildActivity(GQAllGroupActivity.class).setup();
        List<FakeApi.Call> calls = api.await("group/all_public_group.htm", 1);
        assertEquals("0", calls.get(0).param("lastid"));
        GridView grid = (GridView) controller.get().findViewById(R.id.search_lv_list);
        assertEquals(1, unwrap(grid.getAdapter()).getCount());
        assertEquals(1, api.calls("group/all_public_group.htm").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void ownerSeesMembersAndKicksOne() throws Exception {
        api.answer("group/get_group_member.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":-1,\"list\":["
                + "{\"uid\":506,\"nickname\":\"me\"},{\"uid\":88,\"nickname\":\"bob\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivitys.class)
                .putExtra("group", circle(71, 1, ME));
        ActivityController<GroupInfoActivitys> controller = Robolectric.buildActivity(GroupInfoActivitys.class, intent).setup();
        List<FakeApi.Call> calls = api.await("group/get_group_member.htm", 1);
        assertEquals("71", calls.get(0).param("groupid"));
        GridView grid = (GridView) controller.get().findViewById(R.id.group_info_members);
        assertEquals(4, grid.getAdapter().getCount()); // two members, "add" and "delete"

        grid.performItemClick(null, 3, 3); // "delete": kick mode
        grid.performItemClick(null, 1, 1); // bob
        calls = api.await("group/kick.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("88", calls.get(0).param("to_uid"));
        assertEquals(3, grid.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void inviteSendsTheCheckedFriends() throws Exception {
        for (long uid = 91; uid <= 92; uid++) {
            UserInfoQuery friend = new UserInfoQuery();
            friend.setUid(uid);
            friend.setOwnerUid(ME);
            friend.setNickname("friend" + uid);
            friend.setRemark("F");
            friend.setRelation(3);
            friend.save(RuntimeEnvironment.getApplication().getContentResolver());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendGroupActivity.class)
                .putExtra("group", circle(72, 1, ME));
        ActivityController<InviteFriendGroupActivity> controller =
                Robolectric.buildActivity(InviteFriendGroupActivity.class, intent).setup();
        InviteFriendGroupActivity invite = controller.get();
        ListView list = (ListView) invite.findViewById(R.id.contract_list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.database.Cursor
                    && ((android.database.Cursor) item).getLong(((android.database.Cursor) item).getColumnIndex("_id")) == 92) {
                row = i;
            }
        }
        assertEquals(true, row >= 0);
        list.performItemClick(null, row, row);
        assertEquals(1, InviteFriendGroupActivity.getSelectedUidsOf(invite).size());
        invite.findViewById(R.id.title_right_btn).performClick();
        List<FakeApi.Call> calls = api.await("group/invite.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("92", calls.get(0).param("to_uids"));
        assertEquals("72", calls.get(0).param("groupid"));
        controller.pause().stop().destroy();
    }

    @Test
    public void joinRequestsAreListed() throws Exception {
        api.answer("group/ask_list.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":-1,\"list\":["
                + "{\"uid\":93,\"nickname\":\"asker\"}]}}");
        ActivityController<VerifyCipherActivity> controller = Robolectric.buildActivity(VerifyCipherActivity.class).setup();
        List<FakeApi.Call> calls = api.await("group/ask_list.htm", 1);
        assertEquals("0", calls.get(0).param("lastid"));
        ListView list = (ListView) controller.get().findViewById(R.id.verify_lv_list);
        assertNotNull(list.getAdapter());
        assertEquals(1, unwrap(list.getAdapter()).getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void pickerReturnsTheCheckedPrivateCircle() throws Exception {
        long me = 507L; // the contact database outlives a test: an owner of its own
        FakeApi.signIn(me);
        for (long gid = 81; gid <= 82; gid++) {
            GroupInfoValues row = new GroupInfoValues();
            row.setGroupId(gid);
            row.setOwnerUid(me);
            row.setName("private " + gid);
            row.setType(1);
            row.setSortKey("P");
            row.save(RuntimeEnvironment.getApplication().getContentResolver());
        }
        ActivityController<PrivateGroupListActivity> controller =
                Robolectric.buildActivity(PrivateGroupListActivity.class).setup();
        PrivateGroupListActivity picker = controller.get();
        ListView list = (ListView) picker.findViewById(R.id.contract_list);
        long end = System.currentTimeMillis() + 5000;
        while (unwrap(list.getAdapter()).getCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(2, unwrap(list.getAdapter()).getCount());
        list.setItemChecked(1, true);
        list.performItemClick(null, 1, 1);
        GroupBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("group");
        assertEquals(82L, chosen.getGroupId());
        controller.pause().stop().destroy();
    }
}
