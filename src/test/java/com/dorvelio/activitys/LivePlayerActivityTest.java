package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMRelay;
import com.tencent.TIMUser;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import unnamed.FakeApi;
import unnamed.CustomAlertDialog;
import unnamed.GiftBean;

/**
 * Watching a room (J56) and sending gifts (J57): the room info as add_live.htm answers it, the
 * viewers joining and leaving through the room's IM messages, and a gift the server refuses for
 * too few jewels, which leads to the charge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    private static final long ROOM = 5L;
    private static final long HOST = 77L;
    private static final long JEWELS = 3L;
    private LivePlayerActivity activity;
    private FakeApi api;

    @Before
    public void enterRoom() throws Exception {
        FakeApi.signIn(1001L);
        api = FakeApi.install();
        JSONObject host = new JSONObject().put("uid", HOST).put("nickname", "host").put("key", "k").put("curr_halo", 10);
        JSONObject data = new JSONObject()
                .put("live_info", new JSONObject().put("rid", ROOM).put("chartid", "group-5").put("look_num", 3)
                        .put("live_num", 3).put("like_num", 0).put("create_time", 1L).put("user", host))
                .put("userType", 0)
                .put("user_exp", new JSONObject().put("level", 2).put("currentLevelExp", 10).put("remainExp", 90))
                .put("my_amount", new JSONObject().put("curr_halo", 0).put("curr_gem", JEWELS));
        api.answer("app/lss/add_live.htm", new JSONObject().put("status", 200).put("msg", "ok").put("data", data).toString());
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier("1001");
        TIMManager.getInstance().login(1400000000, user, "sig", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("rid", ROOM).putExtra("host_id", HOST);
        activity = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        // entering asks add_live.htm for the room, with the host as to_uid
        List<FakeApi.Call> calls = api.await("app/lss/add_live.htm", 1);
        assertEquals(String.valueOf(HOST), calls.get(0).param("to_uid"));
        assertNotNull(LivePlayerActivity.getLiveInfo(activity));
    }

    @After
    public void tearDown() {
        TIMRelay.getInstance().setServer(null);
        api.stop();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void receive(JSONObject packet) throws Exception {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(packet.toString().getBytes("UTF-8"));
        message.addElement(elem);
        activity.onNewMessage(message);
        // the buffer is drained 800 ms later and decoded on a worker thread
        idle(900);
    }

    /** The decoded messages come back to the main looper from the worker thread. */
    private void awaitViewers(int expected) throws Exception {
        for (int i = 0; i < 100 && viewers() != expected; i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertEquals(expected, viewers());
    }

    private int viewers() {
        return LivePlayerActivity.getViewersAdapter(activity).getItemCount();
    }

    @Test
    public void viewersJoinAndLeaveTheList() throws Exception {
        int before = viewers();
        receive(new JSONObject().put("tp", 84).put("cu", 2002L).put("nn", "amy").put("pic", "http://a.example/a.png")
                .put("lc", 4).put("c", 4));
        awaitViewers(before + 1);
        receive(new JSONObject().put("tp", 86).put("cu", 2002L).put("lc", 3).put("c", 3));
        awaitViewers(before);
    }

    @Test
    public void tooFewJewelsOpensTheChargeScreen() throws Exception {
        TIMRelay.getInstance().setServer(new TIMRelay.Server() {
            @Override
            public byte[] onRelay(String sender, byte[] data) throws Exception {
                return new JSONObject().put("status", 305).put("msg", "jewels").toString().getBytes("UTF-8");
            }
        });
        GiftBean gift = new GiftBean();
        gift.giftId = 3;
        gift.totalNum = 1;
        activity.onGiftSelected(gift, false);
        idle(100);
        // the charge offer (a network error of the room request may show a tip as well)
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof CustomAlertDialog) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        dialog.findViewById(com.dorvelio.R.id.btn_right).performClick();
        idle(100);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(JewelChargeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(JewelChargeActivity.REQUEST_CODE, started.requestCode);
        assertEquals(JEWELS, started.intent.getLongExtra("extra_jewel_count", -1));
    }
}
