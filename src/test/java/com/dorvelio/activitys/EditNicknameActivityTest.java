package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserSession;

/** Edit my profile: the nickname is saved at the stand-in without spaces and tags. */
@RunWith(RobolectricTestRunner.class)
public class EditNicknameActivityTest {
    private ServerUser me;
    private EditNicknameActivity activity;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        me = ServerUser.signUp("nick").signIn();
        activity = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        input = (EditText) activity.findViewById(R.id.edit_nickname_txt);
    }

    /**
     * call adds this user's uid and key, so getuser answers for the signed-in user.
     */
    private String nicknameOnServer() throws Exception {
        return me.call("user/getuser.htm", "").getJSONObject("data").getString("nickname");
    }

    @Test
    public void aNicknameHoldsTwentyCharactersAndABlankOneIsNotSent() throws Exception {
        TextView count = (TextView) activity.findViewById(R.id.edit_nickname_count);
        input.setText("abcdefghijklmnopqrstuvwxyz");
        // The 26 letters typed are cut to 20, and the counter shows the room left, "0".
        assertEquals(20, input.getText().length());
        assertEquals("0", count.getText().toString());
        input.setText("   ");
        activity.findViewById(R.id.title_right_btn).performClick();
        // No dialog appearing is taken as proof that no request was sent.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void spacesAndTagsAreStrippedBeforeSaving() throws Exception {
        // A base-36 tail of nanoTime mod 2^40 keeps the name unique on the server, which is shared
        // by the whole JVM. "a b@c#" + tail should be saved as "abc" + tail.
        String tail = Long.toString(System.nanoTime() % (1L << 40), 36);
        input.setText("a b@c#" + tail);
        activity.findViewById(R.id.title_right_btn).performClick();
        // The screen finishes only after the save reply is handled, which may be posted with a
        // delay, so the looper clock is run on.
        TestServers.waitForWithClock(() -> activity.isFinishing());
        assertEquals("abc" + tail, nicknameOnServer());
        assertEquals("abc" + tail, UserSession.getUser().getNickname());
    }

    @Test
    public void aTakenNicknameIsRefusedAndTheOldOneComesBack() throws Exception {
        // Another fresh user's nickname is surely taken on the server.
        input.setText(ServerUser.signUp("taken").nickname);
        activity.findViewById(R.id.title_right_btn).performClick();
        // The refusal shows as the input reverting to the old nickname.
        TestServers.waitForWithClock(() -> input.getText().toString().equals(me.nickname));
        assertFalse(activity.isFinishing());
        assertEquals(me.nickname, nicknameOnServer());
        assertEquals(me.nickname, UserSession.getUser().getNickname());
    }
}
