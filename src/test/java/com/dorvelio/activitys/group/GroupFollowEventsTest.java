package com.dorvelio.activitys.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.dorvelio.R;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.widgets.GuangquanGridView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;
import unnamed.GroupFollowEvent;
import unnamed.GroupUnfollowEvent;

/** The circle lists follow the follow / unfollow events other screens post. */
@RunWith(RobolectricTestRunner.class)
public class GroupFollowEventsTest {

    private FakeApi api;
    private final List<Object> posted = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(502L);
        api = FakeApi.install();
        api.answer("group/user_public_group.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"lastid\":-1,\"list\":["
                + "{\"id\":1,\"name\":\"one\",\"type\":0,\"isfollow\":1},{\"id\":2,\"name\":\"two\",\"type\":0,\"isfollow\":1}]}}");
    }

    @After
    public void tearDown() {
        api.stop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(GroupFollowEvent event) {
        posted.add(event);
    }

    public void onEvent(GroupUnfollowEvent event) {
        posted.add(event);
    }

    private static ListAdapter adapterOf(GuangquanGridView grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static GroupBean group(long id) {
        GroupBean group = new GroupBean();
        group.setGroupId(id);
        group.setName("circle " + id);
        return group;
    }

    @Test
    public void myCirclesAddAndDropOnEvents() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGroupActivity.class).putExtra("group_type", 0);
        ActivityController<MyGroupActivity> controller = Robolectric.buildActivity(MyGroupActivity.class, intent).setup();
        api.await("group/user_public_group.htm", 1);
        GuangquanGridView grid = (GuangquanGridView) controller.get().findViewById(R.id.list_view);
        assertEquals(2, adapterOf(grid).getCount());

        EventBus.getDefault().post(new GroupFollowEvent(group(9)));
        assertEquals(3, adapterOf(grid).getCount());
        EventBus.getDefault().post(new GroupFollowEvent(group(9)));
        assertEquals(3, adapterOf(grid).getCount());

        EventBus.getDefault().post(new GroupUnfollowEvent(group(1)));
        assertEquals(2, adapterOf(grid).getCount());
        assertEquals(9L, ((GroupBean) adapterOf(grid).getItem(0)).getGroupId());
        controller.pause().stop().destroy();
    }

    @Test
    public void followOnThePublicCirclePostsTheEvent() throws Exception {
        EventBus.getDefault().register(this);
        GroupBean circle = group(7);
        circle.setType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicGroupActivity.class).putExtra("group", circle);
        ActivityController<PublicGroupActivity> controller = Robolectric.buildActivity(PublicGroupActivity.class, intent).setup();
        controller.get().findViewById(R.id.action_btn).performClick();

        List<FakeApi.Call> calls = api.await("group/follow.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("7", calls.get(0).param("groupid"));
        assertEquals("1", calls.get(0).param("follow"));
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof GroupFollowEvent);
        assertEquals(7L, ((GroupFollowEvent) posted.get(0)).group.getGroupId());
        controller.pause().stop().destroy();
    }
}
