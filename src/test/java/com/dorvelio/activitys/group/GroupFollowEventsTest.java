/*
 * Checks both directions of circle follow events on the greenrobot EventBus. In the first test,
 * posted follow and unfollow events change the circle grid in MyGroupActivity. In the second, a
 * click on PublicGroupActivity's action button posts a follow event, which the test collects
 * through its own onEvent methods. Each test creates circles with server calls, drives the
 * activity with Robolectric, and polls with TestServers.waitFor for results that arrive
 * asynchronously. Only the second test registers this instance on the bus, and tearDown removes
 * it.
 */
package com.dorvelio.activitys.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.GuangquanGridView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.GroupFollowEvent;
import unnamed.GroupUnfollowEvent;

/**
 * Following a public circle (at the stand-in server) posts the follow event, and the circle lists
 * follow the follow / unfollow events other screens post.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFollowEventsTest {

    /**
     * Newly signed up and signed in before each test; its data calls act as this account.
     */
    private ServerUser me;
    /**
     * Events are delivered here in arrival order, but only while this instance is registered on
     * the bus.
     */
    private final List<Object> posted = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("follower").signIn();
    }

    @After
    public void tearDown() {
        // Guarded because only followOnThePublicCirclePostsTheEvent registers, and the bus is the
        // shared default one.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus finds these subscribers by the method name onEvent and the parameter type, and
     * calls them on the posting thread by default.
     */
    public void onEvent(GroupFollowEvent event) {
        posted.add(event);
    }

    public void onEvent(GroupUnfollowEvent event) {
        posted.add(event);
    }

    /**
     * A grid with header or footer views wraps its adapter, so the wrapped one is used to make
     * getCount and getItem cover circles only.
     */
    private static ListAdapter adapterOf(GuangquanGridView grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Only the id and the name are set, which is all the events here need to carry.
     */
    private static GroupBean group(long id) {
        GroupBean group = new GroupBean();
        group.setGroupId(id);
        group.setName("circle " + id);
        return group;
    }

    @Test
    public void myCirclesAddAndDropOnEvents() throws Exception {
        // a circle I made and one I follow
        long mine = me.data("group/create.htm", "name=" + ServerUser.unique("one")).getJSONObject("groupinfo").getLong("id");
        // Created by a second account, so the signed-in user only follows this circle and does not
        // own it.
        long other = ServerUser.signUp("maker").data("group/create.htm", "name=" + ServerUser.unique("two"))
                .getJSONObject("groupinfo").getLong("id");
        me.data("group/follow.htm", "follow=1&groupid=" + other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class).putExtra("group_type", 0);
        ActivityController<MyGroupActivity> controller = Robolectric.buildActivity(MyGroupActivity.class, intent).setup();
        final GuangquanGridView grid = (GuangquanGridView) controller.get().findViewById(R.id.list_view);
        // The list loads from the server asynchronously; it is ready when it shows both the own
        // circle and the followed one.
        TestServers.waitFor(() -> adapterOf(grid).getCount() == 2);

        // Circle 9 exists only in this event, so the event alone moves the count from 2 to 3.
        EventBus.getDefault().post(new GroupFollowEvent(group(9)));
        assertEquals(3, adapterOf(grid).getCount());
        // A second follow with the same id leaves the count at 3, so the list does not show one
        // circle twice.
        EventBus.getDefault().post(new GroupFollowEvent(group(9)));
        assertEquals(3, adapterOf(grid).getCount());

        EventBus.getDefault().post(new GroupUnfollowEvent(group(mine)));
        assertEquals(2, adapterOf(grid).getCount());
        // After the own circle is dropped (3 to 2), circle 9 is expected at position 0.
        assertEquals(9L, ((GroupBean) adapterOf(grid).getItem(0)).getGroupId());
        // Ends the activity's lifecycle so it does not stay alive into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void followOnThePublicCirclePostsTheEvent() throws Exception {
        // Registered before the click so the event, posted from the click, cannot be missed.
        EventBus.getDefault().register(this);
        JSONObject made = ServerUser.signUp("maker").data("group/create.htm", "name=" + ServerUser.unique("seven"))
                .getJSONObject("groupinfo");
        GroupBean circle = group(made.getLong("id"));
        circle.setType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGroupActivity.class).putExtra("group", circle);
        ActivityController<PublicGroupActivity> controller = Robolectric.buildActivity(PublicGroupActivity.class, intent).setup();
        controller.get().findViewById(R.id.action_btn).performClick();

        TestServers.waitFor(() -> !posted.isEmpty());
        // Exactly one event, so a single click posts once.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof GroupFollowEvent);
        assertEquals(circle.getGroupId(), ((GroupFollowEvent) posted.get(0)).group.getGroupId());
        // the event goes out before the server answers
        TestServers.waitFor(() -> me.data("group/getgroupinfo.htm", "gid=" + circle.getGroupId()).getInt("isfollow") == 1);
        controller.pause().stop().destroy();
    }
}
