package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.chat.ChatTestEnv;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.LiveFinishedDialog;
import unnamed.LiveMessageCodec;
import unnamed.QavImManager;
import unnamed.SimpleUser;
import unnamed.SubLiveConfirmDialog;
import unnamed.UserSession;

/**
 * Broadcasting against the stand-in servers: the screen creates the room (create_live.htm)
 * and its IM group, start publishes it (publive.htm) and records it, a linked viewer is listed and invited on air, and closing it shows the
 * summary and saves the recording for the room (saveVod).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

    /** Whether the room is in the hot list, which shows published rooms. */
    private static boolean listed(ChatTestEnv env, int rid) throws Exception {
        // A fresh request on every call, so waitFor can poll this until the room appears; only rid
        // is compared.
        JSONArray list = ChatPeer.post(env.api.baseUrl() + "app/feed/list_hot_live.htm", "ca=2").getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("rid") == rid) {
                return true;
            }
        }
        return false;
    }

    /** The device creates the video engine's preview surface (Robolectric does not). */
    static void createPreviewSurfaces() {
        // Only SurfaceViews attached to a window are reached, because the views come from the
        // shadow window manager.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
                    // Every registered callback gets surfaceCreated with the same fake holder;
                    // nothing calls surfaceChanged.
                    cb.surfaceCreated(holder);
                }
            }
        }
    }

    @Test
    public void broadcastIsPublishedAndItsRecordingSavedOnClose() throws Exception {
        final ChatTestEnv env = new ChatTestEnv();
        final JSONObject me = env.signUp("live-host", "host");
        // as the login screens keep the answer; its user-sig signs the app in to the IM and AV SDKs
        UserSession.parseUser(me, null);
        // Needs the user parsed just above; the AV context appears asynchronously, hence the wait
        // before opening the screen.
        QavImManager.getInstance().checkLoginTIM();
        ChatTestEnv.waitFor(() -> QavImManager.getInstance().getAVContext() != null, 10000);

        final LiveStreamingActivity activity = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        final View ready = activity.findViewById(R.id.live_ready_panel);
        ChatTestEnv.waitFor(() -> ready.getVisibility() == View.VISIBLE, 10000);
        // Read only after the ready panel shows, by which time the room has been created.
        final int rid = LiveStreamingActivity.getRoomInfo(activity).roomId;
        ((EditText) activity.findViewById(R.id.live_title)).setText("my show");
        activity.findViewById(R.id.live_start).performClick();
        ChatTestEnv.waitFor(() -> LiveStreamingActivity.getVideoRenderer(activity) != null, 10000);
        // Run after the renderer exists, so the preview SurfaceView and its callbacks are in
        // place; earlier, no callbacks would be found.
        createPreviewSurfaces();
        ChatTestEnv.waitFor(() -> listed(env, rid), 10000);

        // a viewer in the room linked up (the room tells it with tp 98) is listed; a tap on them asks what to do
        JSONObject viewer = env.signUp(ServerUser.unique("guest"), "guest");
        // The viewer joins the room on the server before the host hears of them, so the later
        // invitation finds them there.
        ChatPeer.post(env.api.baseUrl() + "app/lss/add_live.htm", "uid=" + viewer.getLong("uid") + "&key=" + viewer.getString("key") + "&rid=" + rid);
        SimpleUser guest = new SimpleUser();
        guest.setUid(viewer.getLong("uid"));
        guest.setNickname("guest");
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(LiveMessageCodec.buildUserInfoMessage(rid, guest));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // Fed straight to onNewMessage, as if the IM group had delivered it.
        activity.onNewMessage(message);
        activity.findViewById(R.id.sub_live_btn).performClick();
        final RecyclerView links = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.live_sub_users);
        // Two items, of which only position 0 is tapped; the view holder is awaited too, since
        // layout can lag behind the adapter count.
        ChatTestEnv.waitFor(() -> links.getAdapter().getItemCount() == 2 && links.findViewHolderForAdapterPosition(0) != null, 10000);
        links.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubLiveConfirmDialog);
        // the sheet offers their card and the invitation; the host invites them on air, and the
        // server (tp 96 over the relay) finds them in the room
        TextView card = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm);
        TextView invite = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
        assertEquals("查看资料 邀请连麦", card.getText() + " " + invite.getText());
        invite.performClick();
        // Ends only once the server's reply has set the linked user to the guest's uid.
        ChatTestEnv.waitFor(() -> LiveStreamingActivity.getSubLiveUserId(activity) == guest.getUid(), 10000);

        activity.findViewById(R.id.live_close).performClick();
        // button1 is the positive button of the close confirmation.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // the summary comes once the group is gone; the recorder's videos are saved for the room
        ChatTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveFinishedDialog, 10000);
        final String videos = env.api.baseUrl() + "root/subject/personal_subject_vedio_list";
        // Saving happens after close, so the list is polled until it is non-empty, then fetched
        // once more for the assertions.
        ChatTestEnv.waitFor(() -> ChatPeer.post(videos, "to_uid=" + me.getLong("uid")).getJSONObject("data")
                .getJSONArray("vedios").length() > 0, 10000);
        JSONArray saved = ChatPeer.post(videos, "to_uid=" + me.getLong("uid")).getJSONObject("data").getJSONArray("vedios");
        assertEquals(1, saved.length());
        // The title typed before start becomes the recording's name.
        assertEquals("my show", saved.getJSONObject(0).getString("vedioName"));
    }
}
