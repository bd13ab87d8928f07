package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorvelio.R;

import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FeedbackTextWatcher;
import unnamed.SuggestRequest;
import unnamed.WalletTestSupport;

/** Feedback (J69): the text is held to 200 characters and sent with SuggestRequest. */
@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {
    private List<Request<?>> sent;
    private SettingFeedbackActivity activity;
    private EditText content;
    private TextView count;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        activity = Robolectric.buildActivity(SettingFeedbackActivity.class).setup().get();
        content = (EditText) activity.findViewById(R.id.activity_setting_feedback_content);
        count = (TextView) activity.findViewById(R.id.activity_setting_feedback_count);
    }

    private static String text(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append('a');
        }
        return sb.toString();
    }

    @Test
    public void countShowsCharactersLeft() {
        content.setText(text(20));
        assertEquals(String.valueOf(FeedbackTextWatcher.MAX_LENGTH - 20), count.getText().toString());
    }

    @Test
    public void textOverTheLimitIsCut() {
        content.setText(text(FeedbackTextWatcher.MAX_LENGTH + 50));
        assertEquals(FeedbackTextWatcher.MAX_LENGTH, content.getText().length());
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void onlyNonEmptyFeedbackIsSent() throws Exception {
        activity.findViewById(R.id.activity_setting_feedback_commit).performClick();
        assertNull(WalletTestSupport.last(sent, SuggestRequest.class));
        content.setText("好用");
        activity.findViewById(R.id.activity_setting_feedback_commit).performClick();
        SuggestRequest request = WalletTestSupport.last(sent, SuggestRequest.class);
        assertNotNull(request);
        assertEquals("好用", request.getParams().get("content"));
    }
}
