package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J51: MessageActivity on the comments page loads msg/list.htm; a new user has no notices, so the
 * page ends on its empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private ChatTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ChatTestEnv();
    }

    @Test
    public void commentsPageLoadsItsNotices() throws Exception {
        ChatTestEnv.becomeAppUser(env.signUp("msg-me", "me"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("extra_position", 0);
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() {
                View empty = activity.findViewById(R.id.tv_message_list_empty);
                return empty != null && empty.getVisibility() == View.VISIBLE;
            }
        }, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.msg_srl_refresh).getVisibility());
    }
}
