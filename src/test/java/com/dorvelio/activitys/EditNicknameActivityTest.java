package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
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

import unnamed.UserModifyRequest;
import unnamed.WalletTestSupport;

/** Edit my profile (J33): a nickname holds at most 20 characters; an empty one is not sent. */
@RunWith(RobolectricTestRunner.class)
public class EditNicknameActivityTest {
    private List<Request<?>> sent;
    private EditNicknameActivity activity;
    private EditText input;
    private TextView count;

    @Before
    public void setUp() throws Exception {
        WalletTestSupport.signIn();
        sent = WalletTestSupport.captureRequests();
        activity = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        input = (EditText) activity.findViewById(R.id.edit_nickname_txt);
        count = (TextView) activity.findViewById(R.id.edit_nickname_count);
    }

    @Test
    public void aLongNicknameIsCutAtTwentyCharacters() {
        input.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals(20, input.getText().length());
        assertEquals("0", count.getText().toString());
        input.setText("abcde");
        assertEquals("15", count.getText().toString());
    }

    @Test
    public void aBlankNicknameIsNotSent() {
        input.setText("   ");
        activity.findViewById(R.id.title_right_btn).performClick();
        assertNull(WalletTestSupport.last(sent, UserModifyRequest.class));
    }

    @Test
    public void spacesAndTagsAreStrippedBeforeSaving() throws Exception {
        input.setText("a b@c#");
        activity.findViewById(R.id.title_right_btn).performClick();
        UserModifyRequest request = WalletTestSupport.last(sent, UserModifyRequest.class);
        assertEquals("abc", request.getParams().get("nickname"));
    }
}
