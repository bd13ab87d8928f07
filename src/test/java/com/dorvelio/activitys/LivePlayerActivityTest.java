package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.LegacyToastShadow;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.chat.ChatTestEnv;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BagListRequest;
import unnamed.CustomAlertDialog;
import unnamed.GiftDialog;
import unnamed.HongbaoEffectDialog;
import unnamed.LiveUserDialog;
import unnamed.LiveChatAdapter;
import unnamed.PropInfoDialog;
import unnamed.QavImManager;
import unnamed.SimpleUser;
import unnamed.UserSession;
import unnamed.YachtAnimDrawable;

/**
 * Watching a room and sending gifts against the stand-in servers: entering asks
 * add_live.htm for a room another user broadcasts, the viewers join and leave through the room's
 * IM messages, the room's album opens from its logo, and a gift the viewer can't pay for (the server answers it through the IM relay)
 * leads to the charge screen, while a paid gift or barrage line comes back as the room's IM message; asking
 * to go on air with the host needs mutual follows. A red packet the room's IM message brings plays its effect and
 * is told in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    /**
     * Kept so that tearDown, and the test that re-enters the room, can drive the screen's
     * lifecycle.
     */
    private ActivityController<LivePlayerActivity> controller;
    private LivePlayerActivity activity;
    private long hostUid;
    private long rid;
    private String viewerAuth;
    private String hostAuth;

    @Before
    public void enterRoom() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        JSONObject host = env.signUp("player-host", "host");
        // Form-encoded sign-in kept for the calls made on the host's behalf.
        String auth = "uid=" + host.getLong("uid") + "&key=" + host.getString("key");
        hostAuth = auth;
        hostUid = host.getLong("uid");
        // The room is created, then published with sid=1; the album test expects param_sid "1"
        // from this sid.
        rid = ChatPeer.post(env.api.baseUrl() + "app/qlss/create_live.htm", auth).getJSONObject("data")
                .getJSONObject("live_info").getLong("rid");
        ChatPeer.post(env.api.baseUrl() + "app/qlss/publive.htm", auth + "&rid=" + rid + "&title=show&sid=1");
        // the viewer signs in (no jewels yet); the user-sig signs the app in to the IM and AV SDKs
        // a new viewer each test: jewels bought in one test stay with its viewer
        String name = ServerUser.unique("viewer");
        JSONObject viewer = env.signUp(name, name);
        viewerAuth = "uid=" + viewer.getLong("uid") + "&key=" + viewer.getString("key");
        UserSession.parseUser(viewer, null);
        // The AV context comes up asynchronously after the IM sign-in and is waited for before the
        // screen is built.
        QavImManager.getInstance().checkLoginTIM();
        ChatTestEnv.waitFor(() -> QavImManager.getInstance().getAVContext() != null, 10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("rid", rid).putExtra("host_id", host.getLong("uid"));
        controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
        activity = controller.get();
        // The room info arrives asynchronously; its id and author must match the room made above.
        ChatTestEnv.waitFor(() -> LivePlayerActivity.getLiveInfo(activity) != null, 10000);
        assertEquals(rid, LivePlayerActivity.getLiveInfo(activity).id);
        assertEquals(host.getLong("uid"), LivePlayerActivity.getLiveInfo(activity).author.getUid());
    }

    /**
     * When a test has replaced the controller, this destroys the replacement; the first screen was
     * already destroyed there.
     */
    @After
    public void tearDown() {
        // the viewer leaves: the AV room and the room's group are left
        controller.pause().stop().destroy();
    }

    private void idle(long millis) {
        // Advances the main looper's clock, running every post due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void receive(JSONObject packet) throws Exception {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The packet travels as UTF-8 JSON bytes in a single custom element.
        elem.setData(packet.toString().getBytes("UTF-8"));
        message.addElement(elem);
        activity.onNewMessage(message);
        // the buffer is drained 800 ms later and decoded on a worker thread
        idle(900);
    }

    /** The decoded messages come back to the main looper from the worker thread. */
    private void awaitViewers(int expected) throws Exception {
        // Up to 100 rounds of 20 ms real sleep plus 50 ms of looper time, so a result posted from
        // the worker thread in between gets run; the assert then reports the count last seen.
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
        // The joining viewer's uid goes in "cu"; the leave packet below names the same uid, so it
        // removes this entry.
        receive(new JSONObject().put("tp", 84).put("cu", 2002L).put("nn", "amy").put("pic", "http://a.example/a.png")
                .put("lc", 4).put("c", 4));
        awaitViewers(before + 1);
        receive(new JSONObject().put("tp", 86).put("cu", 2002L).put("lc", 3).put("c", 3));
        awaitViewers(before);
    }

    /** The room is live under album 1: its logo panel shows and opens the album. */
    @Test
    public void theRoomsAlbumOpensFromItsLogo() throws Exception {
        final View logo = activity.findViewById(com.dorvelio.R.id.activity_logo_panel);
        // The looper is advanced on each poll, since the panel is shown by a posted update.
        ChatTestEnv.waitFor(() -> {
            idle(50);
            return logo.getVisibility() == View.VISIBLE;
        }, 10000);
        logo.performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1", album.getStringExtra("param_sid"));
    }

    @Test
    public void tooFewJewelsOpensTheChargeScreen() throws Exception {
        // the gift panel opens on its first page with the first gift picked; send it
        activity.findViewById(com.dorvelio.R.id.live_gift).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(com.dorvelio.R.id.send_gift_btn).performClick();
        // the charge offer
        ChatTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog, 10000);
        // btn_right accepts the charge offer.
        ShadowDialog.getLatestDialog().findViewById(com.dorvelio.R.id.btn_right).performClick();
        idle(100);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(JewelChargeActivity.class.getName(), started.intent.getComponent().getClassName());
        // Started for a result with this request code, carrying the viewer's jewel count, which is
        // 0 for a new viewer.
        assertEquals(JewelChargeActivity.REQUEST_CODE, started.requestCode);
        assertEquals(0L, started.intent.getLongExtra("extra_jewel_count", -1));
    }

    /** A prop on the gift panel's backpack pages (the stand-in has none to give: props are bought with jewels) opens its dialog. */
    @Test
    public void aBackpackPropOpensItsDialog() throws Exception {
        activity.findViewById(com.dorvelio.R.id.live_gift).performClick();
        idle(100);
        GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
        // A hand-written bag answer with one prop (pid 7) is fed to onSuc under the bag request's
        // key, as if the server had sent it.
        gifts.onSuc(BagListRequest.requestKey, new BagListRequest(null).parseJson(new JSONObject("{\"status\":200,\"msg\":\"\","
                + "\"data\":{\"toolsTotalNum\":8,\"bagInfos\":[{\"pid\":7,\"num\":2,\"propsName\":\"Exp card\",\"propsType\":2}]}}")));
        idle(100);
        gifts.findViewById(com.dorvelio.R.id.radio_tab_backpack).performClick();
        // its pages are made as the pager is measured (before the tab's own refetch comes back)
        ViewPager pager = (ViewPager) gifts.findViewById(com.dorvelio.R.id.backpack_viewpager);
        // Measuring at exactly 320 x 200 makes the pager build its pages; the first cell of the
        // first page's grid is that prop.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PropInfoDialog);
    }

    @Test
    public void redPacketPlaysItsEffectAndIsToldInTheChat() throws Exception {
        // halo 340 must show as the host's coins, and rp 12 in the congratulation line.
        receive(new JSONObject().put("tp", 91).put("rp", 12).put("halo", 340).put("ct", "the host sends red packets"));
        ChatTestEnv.waitFor(() -> activity.getFragmentManager().findFragmentByTag("hongbao_effect") instanceof HongbaoEffectDialog, 10000);
        assertEquals("光圈币 340", ((TextView) activity.findViewById(com.dorvelio.R.id.host_coin)).getText().toString());
        // the chat tells of it once the effect has played
        idle(4100);
        // After 4100 ms the last two chat lines are the congratulation, then the packet's ct text.
        LiveChatAdapter chat = LivePlayerActivity.getChatAdapter(activity);
        assertEquals("恭喜你收到播主的12光圈币红包！", chat.getItem(chat.getCount() - 2).title);
        assertEquals("the host sends red packets", chat.getItem(chat.getCount() - 1).title);
    }

    /** Another viewer's yacht sails across the room's gift layer and leaves it clear, the screen still open. */
    @Test
    public void aYachtSailsAcrossTheGiftLayerAndLeavesItClear() throws Exception {
        receive(new JSONObject().put("tp", 90).put("pid", 103).put("tnum", 1).put("dnum", 0).put("flag", "7")
                .put("cu", 4242).put("nickname", "sailor").put("pic", "").put("time", System.currentTimeMillis()));
        final View sea = activity.findViewById(com.dorvelio.R.id.fgift_drawable);
        ChatTestEnv.waitFor(() -> {
            idle(100);
            return sea.getBackground() instanceof YachtAnimDrawable;
        }, 10000);
        // 13 s of looper time takes the yacht all the way across; the background must then be
        // cleared.
        idle(13000);
        assertNull(sea.getBackground());
        assertFalse(activity.isFinishing());
    }

    /** The room has just ended, so its info never comes: following the host from their card leaves the screen open. */
    @Test
    public void followingBeforeTheRoomInfoKeepsTheScreen() throws Exception {
        // With the room closed first, the re-entered screen gets no room info and getLiveInfo
        // stays null.
        ChatPeer.post(TestServers.api().baseUrl() + "app/lss/close_live.htm", hostAuth + "&rid=" + rid);
        // The first screen is destroyed before a new one is built from the same intent, so only
        // one screen holds the room.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(LivePlayerActivity.class, activity.getIntent()).setup();
        activity = controller.get();
        // the card opens as the screen opens a tapped viewer's
        SimpleUser host = new SimpleUser();
        host.setUid(hostUid);
        new LiveUserDialog.Builder(activity).setRelation(host).setListener(activity).setCanBan(false).build().show();
        final android.app.Dialog card = ShadowDialog.getLatestDialog();
        // Follow is clicked only once the card's buttons are visible.
        ChatTestEnv.waitFor(() -> card.findViewById(com.dorvelio.R.id.btn_container).getVisibility() == View.VISIBLE, 10000);
        // Baseline count: the follow's success is seen as a new content notification, not through
        // the room info.
        final int notified = shadowOf(activity.getContentResolver()).getNotifiedUris().size();
        card.findViewById(com.dorvelio.R.id.live_follow).performClick();
        ChatTestEnv.waitFor(() -> shadowOf(activity.getContentResolver()).getNotifiedUris().size() > notified, 10000);
        assertNull(LivePlayerActivity.getLiveInfo(activity));
        assertFalse(activity.isFinishing());
    }

    /** The host's phone enters the AV room; the viewer then joins the room's chat (room state 500). */
    private AVContext hostOnAir() throws Exception {
        AVContext.Config config = new AVContext.Config();
        config.identifier = String.valueOf(hostUid);
        AVContext hostAv = AVContext.createInstance(RuntimeEnvironment.getApplication(), config);
        hostAv.start(null);
        AVRoomMulti.EnterRoomParam param = new AVRoomMulti.EnterRoomParam();
        // The room id is narrowed to int; an id above Integer.MAX_VALUE would wrap.
        param.appRoomId = (int) rid;
        hostAv.enterRoom(1, null, param);
        LiveStreamingActivityTest.createPreviewSurfaces();
        // Polls for up to 100 × 100 ms (10 s) of looper time for room state 500.
        for (int i = 0; i < 100 && LivePlayerActivity.getRoomState(activity) != 500; i++) {
            idle(100);
        }
        assertEquals(500, LivePlayerActivity.getRoomState(activity));
        return hostAv;
    }

    /** With the host in the AV room the viewer joins the room's chat, and a line it sends shows once. */
    @Test
    public void theViewerChatsOnceTheHostIsInTheRoom() throws Exception {
        AVContext hostAv = hostOnAir();
        // try/finally, so a failed assertion still takes the host out of the AV room.
        try {
            LiveChatAdapter chat = LivePlayerActivity.getChatAdapter(activity);
            int before = chat.getCount();
            LivePlayerActivity.getCommentInput(activity).setText("hello host");
            // Called directly with IME_ACTION_SEND, as the keyboard's send key would call it.
            activity.onEditorAction(LivePlayerActivity.getCommentInput(activity), EditorInfo.IME_ACTION_SEND, null);
            idle(2000);
            assertEquals(before + 1, chat.getCount());
            assertEquals("hello host", chat.getItem(chat.getCount() - 1).title);
        } finally {
            hostAv.exitRoom();
        }
    }

    /** A barrage line costs a jewel: without one the server's message shows; paid, the room's message floats it over the video. */
    @Test
    @Config(shadows = LegacyToastShadow.class)
    public void aBarrageLineIsPaidAndFloatsOverTheVideo() throws Exception {
        AVContext hostAv = hostOnAir();
        try {
            // Switches the input to barrage, so a send becomes a paid barrage line.
            activity.findViewById(com.dorvelio.R.id.barrage).performClick();
            LivePlayerActivity.getCommentInput(activity).setText("no jewels");
            activity.onEditorAction(LivePlayerActivity.getCommentInput(activity), EditorInfo.IME_ACTION_SEND, null);
            idle(1000);
            assertEquals("not enough jewels", ShadowToast.getTextOfLatestToast());
            // The jewels are bought between the two sends, so only the second send can be paid.
            ChatTestEnv.buyJewels(UserSession.getUser().getUid(), UserSession.getUser().getKey());
            // the line flies over the video as a view of the room's layout (here its animation ends within one turn of the clock)
            final java.util.List<View> flown = new java.util.ArrayList<>();
            // Only additions are recorded: the flying line may be added and removed within one
            // idle, so it might no longer be a child when checked.
            LivePlayerActivity.getRootLayout(activity).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    flown.add(child);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            LivePlayerActivity.getCommentInput(activity).setText("hello host");
            activity.onEditorAction(LivePlayerActivity.getCommentInput(activity), EditorInfo.IME_ACTION_SEND, null);
            ChatTestEnv.waitFor(() -> {
                idle(100);
                return !flown.isEmpty();
            }, 10000);
            assertTrue(((TextView) flown.get(0).findViewById(com.dorvelio.R.id.barrage_msg)).getText().toString().endsWith(":hello host"));
            // 59 is the bought balance less the one jewel the line costs; the paid gift below
            // leaves the same 59.
            assertEquals(59L, LivePlayerActivity.getLiveInfo(activity).config.jewel);
        } finally {
            hostAv.exitRoom();
        }
    }

    /** Asking to go on air with the host is refused until the two follow each other, then waits for the host. */
    @Test
    public void goingOnAirTogetherNeedsMutualFollows() throws Exception {
        activity.findViewById(com.dorvelio.R.id.sub_live_btn).performClick();
        // button1 confirms the request.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ChatTestEnv.waitFor(() -> {
            idle(50);
            View title = ShadowDialog.getLatestDialog().findViewById(com.dorvelio.R.id.tv_title);
            return title != null && "对不起，您与主播没有相互关注，不能连麦".equals(((TextView) title).getText().toString());
        }, 10000);
        long viewerUid = UserSession.getUser().getUid();
        // Follows in both directions, so the pair is mutual.
        ChatPeer.post(TestServers.api().baseUrl() + "user/follow.htm", viewerAuth + "&followuid=" + hostUid);
        ChatPeer.post(TestServers.api().baseUrl() + "user/follow.htm", hostAuth + "&followuid=" + viewerUid);
        // The same request again, now expected to wait for the host (status 1) instead of being
        // refused.
        activity.findViewById(com.dorvelio.R.id.sub_live_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ChatTestEnv.waitFor(() -> {
            idle(50);
            return LivePlayerActivity.getSubLiveStatus(activity) == 1;
        }, 10000);
    }

    /** A paid gift comes back as the room's message: it plays, the host's coins and the sender's jewels follow. */
    @Test
    public void aPaidGiftShowsInTheRoom() throws Exception {
        AVContext hostAv = hostOnAir();
        try {
            ChatTestEnv.buyJewels(UserSession.getUser().getUid(), UserSession.getUser().getKey());
            activity.findViewById(com.dorvelio.R.id.live_gift).performClick();
            idle(100);
            final android.app.Dialog gifts = ShadowDialog.getLatestDialog();
            gifts.findViewById(com.dorvelio.R.id.send_gift_btn).performClick();
            final TextView jewels = (TextView) gifts.findViewById(com.dorvelio.R.id.cur_jewel_count);
            ChatTestEnv.waitFor(() -> {
                idle(100);
                // The gift takes one jewel of the bought balance and gives the host 1 coin,
                // checked next.
                return "59".equals(jewels.getText().toString());
            }, 10000);
            assertEquals("光圈币 1", ((TextView) activity.findViewById(com.dorvelio.R.id.host_coin)).getText().toString());
            assertEquals(UserSession.getUser().getNickname(), ((TextView) activity.findViewById(com.dorvelio.R.id.gift_show)
                    .findViewById(com.dorvelio.R.id.guser_name)).getText().toString());
        } finally {
            hostAv.exitRoom();
        }
    }
}
