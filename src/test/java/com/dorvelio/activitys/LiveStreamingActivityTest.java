package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FakeApi;
import unnamed.StreamingData;

/**
 * Broadcasting (J58): the screen asks create_live.htm for a room, creates the room's IM group and
 * shows the ready panel (title, scene, start).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {
    private FakeApi api;

    @After
    public void tearDown() {
        if (api != null) {
            api.stop();
        }
    }

    @Test
    public void createdRoomGetsItsGroupAndShowsTheReadyPanel() throws Exception {
        FakeApi.signIn(3003L);
        api = FakeApi.install();
        JSONObject data = new JSONObject()
                .put("live_info", new JSONObject().put("rid", 42).put("stream", "{}").put("create_time", 1L))
                .put("my_amount", new JSONObject().put("curr_gem", 1).put("curr_halo", 2))
                .put("user_exp", new JSONObject().put("level", 1))
                .put("scene_list", new JSONArray().put(new JSONObject().put("sid", "s1").put("title", "scene")));
        api.answer("app/qlss/create_live.htm", new JSONObject().put("status", 200).put("msg", "ok").put("data", data).toString());
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier("3003");
        TIMManager.getInstance().login(1400000000, user, "sig", null);
        LiveStreamingActivity activity = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        assertEquals(1, api.await("app/qlss/create_live.htm", 1).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StreamingData room = LiveStreamingActivity.getRoomInfo(activity);
        assertEquals(42, room.roomId);
        assertNotNull(room.groupId);
        assertEquals(View.VISIBLE, activity.findViewById(com.dorvelio.R.id.live_ready_panel).getVisibility());
    }
}
