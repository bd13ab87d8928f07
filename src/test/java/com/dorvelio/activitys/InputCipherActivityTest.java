package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelio.R;

import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.FakeApi;

/** Joining a private circle by its 4-digit passcode. */
@RunWith(RobolectricTestRunner.class)
public class InputCipherActivityTest {

    private FakeApi api;
    private ActivityController<InputCipherActivity> controller;
    private InputCipherActivity activity;

    @Before
    public void setUp() throws Exception {
        FakeApi.signIn(503L);
        api = FakeApi.install();
        api.answer("group/passadd.htm", "{\"status\":200,\"msg\":\"ok\",\"data\":{\"groupinfo\":"
                + "{\"id\":33,\"uid\":9,\"name\":\"secret\",\"type\":1,\"member_num\":2}}}");
        controller = Robolectric.buildActivity(InputCipherActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        api.stop();
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void fourDigitsInTypedOrderAreSent() throws Exception {
        press(R.id.input_num_1);
        press(R.id.input_num_2);
        press(R.id.input_num_del);
        assertNull(((ImageView) activity.findViewById(R.id.cipher_1)).getDrawable());
        press(R.id.input_num_3);
        press(R.id.input_num_4);
        assertEquals(0, api.calls("group/passadd.htm").size());
        press(R.id.input_num_5);
        press(R.id.input_num_6); // a fifth digit is ignored
        assertNotNull(((ImageView) activity.findViewById(R.id.cipher_3)).getDrawable());

        List<FakeApi.Call> calls = api.await("group/passadd.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("1345", calls.get(0).param("cipher"));
        assertEquals("secret", ((TextView) activity.findViewById(R.id.input_group)).getText().toString());

        press(R.id.input_btn);
        calls = api.await("group/follow.htm", 1);
        assertEquals(1, calls.size());
        assertEquals("33", calls.get(0).param("groupid"));
        assertEquals("1", calls.get(0).param("follow"));
    }
}
