/*
 * Signs up a user through ChatTestEnv and makes them the app's current user. It then opens
 * SystemMessageActivity, waits up to ten seconds for its list to hold real rows, and expects
 * exactly one.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SystemMessageActivity lists what chatserver/message/query.htm gives. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    private ChatTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ChatTestEnv();
    }

    @Test
    public void listsTheSystemMessages() throws Exception {
        ChatTestEnv.becomeAppUser(env.signUp("sys-me", "me"));
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.system_message_list);
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() {
                // Header and footer views are subtracted so that a footer alone does not satisfy
                // the wait.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0;
            }
        }, 10000);
        // the stand-in ships one system message
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
