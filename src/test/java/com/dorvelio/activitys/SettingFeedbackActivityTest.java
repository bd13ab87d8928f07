/*
 * Robolectric tests of the feedback screen. The content field is capped at
 * FeedbackTextWatcher.MAX_LENGTH, with a counter of remaining characters. Empty text opens no
 * dialog, and accepted text is thanked in baseDialog and recorded by the test server under the
 * user's uid. Each test starts with a fresh signed-in user and a new activity.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import unnamed.FeedbackTextWatcher;

/** Feedback: the text is held to 200 characters and sent to the stand-in with SuggestRequest. */
@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {
    private ServerUser me;
    private SettingFeedbackActivity activity;
    private EditText content;

    @Before
    public void setUp() throws Exception {
        // A user is signed up and signed in before each activity is built, and its uid is checked
        // in the sent feedback.
        me = ServerUser.signUp("critic").signIn();
        activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        content = (EditText) activity.findViewById(R.id.activity_setting_feedback_content);
    }

    @Test
    public void textIsHeldTo200Characters() {
        TextView count = (TextView) activity.findViewById(R.id.activity_setting_feedback_count);
        // A char array of MAX_LENGTH + 50 zero chars, each replaced by 'a', gives an over-long
        // string to type in.
        content.setText(new String(new char[FeedbackTextWatcher.MAX_LENGTH + 50]).replace('\0', 'a'));
        assertEquals(FeedbackTextWatcher.MAX_LENGTH, content.getText().length());
        // The counter shows the characters left: 0 once the text is cut to the limit, and
        // MAX_LENGTH - 2 after the two-character text below.
        assertEquals("0", count.getText().toString());
        content.setText("好用");
        assertEquals(String.valueOf(FeedbackTextWatcher.MAX_LENGTH - 2), count.getText().toString());
    }

    @Test
    public void onlyNonEmptyFeedbackIsSent() throws Exception {
        activity.findViewById(R.id.activity_setting_feedback_commit).performClick();
        // An empty field sends nothing and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        content.setText("好用");
        activity.findViewById(R.id.activity_setting_feedback_commit).performClick();
        TestServers.waitForWithClock(() -> activity.baseDialog != null);
        assertEquals("感谢你的反馈", ((TextView) activity.baseDialog.findViewById(R.id.base_msg)).getText().toString());
        // The server records feedback as the uid, a colon, a space and the text.
        assertTrue(TestServers.api().feedback().contains(me.uid + ": 好用"));
    }

    @Test
    public void feedbackTheServerRefusesIsNotThanked() throws Exception {
        // Three spaces are not empty text, so a dialog does appear, but it shows err_send instead
        // of the thanks message.
        content.setText("   ");
        activity.findViewById(R.id.activity_setting_feedback_commit).performClick();
        TestServers.waitForWithClock(() -> activity.baseDialog != null);
        assertEquals(activity.getString(R.string.err_send), ((TextView) activity.baseDialog.findViewById(R.id.base_msg)).getText().toString());
    }
}
