/*
 * Checks that a live another user broadcasts appears in LiveFragment's list and that tapping it
 * opens LivePlayerActivity. The host creates and publishes a room through direct posts, the viewer
 * becomes the app user and signs in to the AV SDK, then MainActivity switches to the live tab. The
 * test waits until the room's row is listed and the last page has loaded, then checks the row's
 * texts and the extras of the player's intent.
 */
package com.dorvelio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.activitys.LivePlayerActivity;
import com.dorvelio.activitys.MainActivity;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.widgets.GuangquanListView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ListEntry;
import unnamed.QavImManager;
import unnamed.UserSession;

/**
 * The live list against the stand-in servers: the live tab loads list_hot_live.htm, shows
 * a room another user broadcasts, and a tap on it opens the player for that room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /**
     * Scans the list's adapter, header rows included, for the ListEntry whose liveId is rid. It
     * returns -1 while no adapter is set or the room is absent, and the index it returns is the
     * one getView and performItemClick take.
     */
    private static int position(GuangquanListView list, long rid) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ListEntry && ((ListEntry) item).liveId == rid) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void openRoomIsListedAndATapOpensItsPlayer() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        JSONObject host = env.signUp("list-host", "list host");
        // Each direct call to the API carries the host's uid and key as form fields.
        String auth = "uid=" + host.getLong("uid") + "&key=" + host.getString("key");
        final long rid = ChatPeer.post(env.api.baseUrl() + "app/qlss/create_live.htm", auth).getJSONObject("data")
                .getJSONObject("live_info").getLong("rid");
        ChatPeer.post(env.api.baseUrl() + "app/qlss/publive.htm", auth + "&rid=" + rid + "&title=on+air");
        // the viewer signs in; the player opens only with the AV SDK signed in
        UserSession.parseUser(env.signUp("list-viewer", "viewer"), null);
        // checkLoginTIM starts the AV SDK sign-in; waiting for a non-null AV context is needed
        // because the player opens only once that sign-in is done.
        QavImManager.getInstance().checkLoginTIM();
        ChatTestEnv.waitFor(() -> QavImManager.getInstance().getAVContext() != null, 10000);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nav button 1 swaps in LiveFragment, found below under tag "1".
        main.findViewById(R.id.main_btn_nav_1).performClick();
        main.getFragmentManager().executePendingTransactions();
        LiveFragment live = (LiveFragment) main.getFragmentManager().findFragmentByTag("1");
        final GuangquanListView list = (GuangquanListView) live.getView().findViewById(R.id.live_lv_topics);
        // The room may come on a later page, so the test waits for it, then for the footer to show
        // the list has ended.
        ChatTestEnv.waitFor(() -> position(list, rid) >= 0, 10000);
        // the last page ends the list: the loading footer hides its tip
        ChatTestEnv.waitFor(() -> GuangquanListView.getLoadingMoreBar(list).getTipView().getVisibility() == View.GONE, 10000);

        // The position is read again after the waits, since later pages may have arrived after the
        // first wait.
        int pos = position(list, rid);
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals("on air", ((TextView) row.findViewById(R.id.live_title)).getText().toString());
        assertEquals("list host", ((TextView) row.findViewById(R.id.feed_list_user_name)).getText().toString());
        // The title "on+air" was form-encoded, so the row shows "on air".
        list.performItemClick(row, pos, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(rid, started.getLongExtra("rid", 0));
        // The intent carries both the room and its host, taken from the sign-up's uid.
        assertEquals(host.getLong("uid"), started.getLongExtra("host_id", 0));
    }
}
