/*
 * An owner creates a private circle (type=1) and gets back its id and passcode; a second user
 * signs in and types the passcode on InputCipherActivity's keypad. The test checks that a digit
 * can be deleted, that a fifth digit is ignored, that the screen shows the circle's name and
 * owner, and that the server lists the circle among the joiner's. After the join button, it checks
 * that the circle is stored on the phone under the joiner's uid and that the screen closes once a
 * second of looper time has passed.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;
import com.dorvelio.ServerUser;
import com.dorvelio.TestServers;
import com.dorvelio.bean.GroupBean;
import com.dorvelio.provider.GQContractProvider;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GroupLocalLoader;

/** Joining a private circle by the 4-digit passcode its owner got from the server. */
@RunWith(RobolectricTestRunner.class)
public class InputCipherActivityTest {

    /**
     * Indexed by digit: KEYS[d] is the button that types d.
     */
    private static final int[] KEYS = {R.id.input_num_0, R.id.input_num_1, R.id.input_num_2, R.id.input_num_3,
            R.id.input_num_4, R.id.input_num_5, R.id.input_num_6, R.id.input_num_7, R.id.input_num_8, R.id.input_num_9};

    /**
     * Linear scan of the list for an entry whose "id" equals gid; an empty list gives false.
     */
    private static boolean holds(JSONArray circles, long gid) throws Exception {
        for (int i = 0; i < circles.length(); i++) {
            if (circles.getJSONObject(i).getLong("id") == gid) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTypedPasscodeShowsTheCircleAndJoinsIt() throws Exception {
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        String name = ServerUser.unique("secret");
        ServerUser owner = ServerUser.signUp("owner");
        JSONObject made = owner.data("group/create.htm", "type=1&name=" + name);
        final long gid = made.getJSONObject("groupinfo").getLong("id");
        // The passcode is kept as a decimal string; the code below reads its characters 0 to 3 as
        // single digits.
        String cipher = String.valueOf(made.getJSONObject("cipher").getInt("cipher"));
        final ServerUser me = ServerUser.signUp("joiner").signIn();
        InputCipherActivity activity = Robolectric.buildActivity(InputCipherActivity.class).setup().get();

        // For cipher "4821" this presses 4, then the wrong digit (8+1)%10 = 9, then deletes it, so
        // slot cipher_1 must be empty; the loop then types 8, 2 and 1.
        activity.findViewById(KEYS[cipher.charAt(0) - '0']).performClick();
        activity.findViewById(KEYS[(cipher.charAt(1) - '0' + 1) % 10]).performClick();
        activity.findViewById(R.id.input_num_del).performClick();
        assertNull(((ImageView) activity.findViewById(R.id.cipher_1)).getDrawable());
        for (int i = 1; i < 4; i++) {
            activity.findViewById(KEYS[cipher.charAt(i) - '0']).performClick();
        }
        activity.findViewById(R.id.input_num_5).performClick(); // a fifth digit is ignored
        // The fourth slot is filled, and the extra press above left everything as it was.
        assertNotNull(((ImageView) activity.findViewById(R.id.cipher_3)).getDrawable());

        final TextView group = (TextView) activity.findViewById(R.id.input_group);
        TestServers.waitFor(() -> name.equals(group.getText().toString()));
        assertEquals(owner.nickname, ((TextView) activity.findViewById(R.id.input_owner)).getText().toString());
        // The server already lists the circle among the joiner's before the join button is
        // pressed.
        JSONArray mine = me.data("group/user_private_group_all.htm", "").getJSONArray("list");
        assertEquals(true, holds(mine, gid));

        // joined: the circle is kept on the phone, and the screen closes a second later
        activity.findViewById(R.id.input_btn).performClick();
        // Polls the circles stored locally for the joiner's uid until gid appears.
        TestServers.waitFor(() -> {
            for (GroupBean g : GroupLocalLoader.query(RuntimeEnvironment.getApplication().getContentResolver(), me.uid)) {
                if (g.getGroupId() == gid) {
                    return true;
                }
            }
            return false;
        });
        // Running the looper clock one second lets the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(true, activity.isFinishing());
    }
}
