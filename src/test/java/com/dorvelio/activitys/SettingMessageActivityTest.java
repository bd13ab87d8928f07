/*
 * Tests that the notification settings screen reads the push switches held on the server and
 * writes back a switch the user turns off. The chat switch is turned off on the server before the
 * screen opens. The test waits for the screen's cached settings to appear, then checks the switch
 * states. Turning off circle chat must reach the server without changing the other switches. The
 * sound switch is only checked on the device.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.branelin.chatclientapi.ChatPeer;
import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SettingMessageStore;

/**
 * The notification settings screen shows the push switches chatserver/pushswitch/find.htm
 * gives, a switch turned off is written back with modify.htm, and sound stays on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMessageActivityTest {

    /**
     * A new environment is made before each test.
     */
    private ChatTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ChatTestEnv();
    }

    /**
     * Reads the switch values the server holds, so the screen's writes are checked on the server
     * itself rather than in the screen.
     */
    private JSONObject serverSwitches(JSONObject u) throws Exception {
        return ChatPeer.post(env.api.baseUrl() + "chatserver/pushswitch/find.htm",
                "ca=2&uid=" + u.getLong("uid") + "&key=" + u.getString("key")).getJSONObject("data");
    }

    @Test
    public void switchesAreReadAndWritten() throws Exception {
        final JSONObject me = env.signUp("switch-me", "me");
        // This happens before the screen is built, as is the server change below, so the screen's
        // first load already reflects both.
        ChatTestEnv.becomeAppUser(me);
        // set on the server beforehand (as from another phone): no private-letter notices
        ChatPeer.post(env.api.baseUrl() + "chatserver/pushswitch/modify.htm",
                "ca=2&chat=0&uid=" + me.getLong("uid") + "&key=" + me.getString("key"));

        SettingMessageActivity activity = Robolectric.buildActivity(SettingMessageActivity.class).setup().get();
        // A non-null cached value means the screen has finished loading; the switches are checked
        // only after that.
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() {
                return SettingMessageStore.getCachedSettings() != null;
            }
        }, 10000);
        CompoundButton chat = (CompoundButton) activity.findViewById(R.id.settings_chat_switch);
        CompoundButton groupChat = (CompoundButton) activity.findViewById(R.id.settings_groupchat_switch);
        assertFalse("read: chat is off on the server", chat.isChecked());
        assertTrue("read: circle chat is on", groupChat.isChecked());

        // Changing the state fires the switch's listener, which sends the change to the server;
        // the wait polls until groupchat reads 0.
        groupChat.setChecked(false);
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() throws Exception {
                return serverSwitches(me).getInt("groupchat") == 0;
            }
        }, 10000);
        // The write changes only circle chat: chat keeps its earlier 0 and comment keeps 1.
        assertEquals(0, serverSwitches(me).getInt("chat"));
        assertEquals(1, serverSwitches(me).getInt("comment"));

        ((CompoundButton) activity.findViewById(R.id.settings_sound_switch1)).setChecked(false);
        // Sound is kept on the device, so it is checked at once, with no wait on the server.
        assertFalse(SettingMessageStore.isSoundEnabled());
    }
}
