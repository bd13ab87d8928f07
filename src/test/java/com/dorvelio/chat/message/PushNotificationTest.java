package com.dorvelio.chat.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.chat.ChatTestEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J54: a notice the chat server pushes (64, a comment on the user's post) while the app is in the
 * background reaches CoreService through the socket client and is shown as a notification whose
 * id is the post's.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @After
    public void tearDown() {
        ClientUtil.close();
    }

    @Test
    public void pushedCommentNoticeIsNotified() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        long myUid = ChatTestEnv.becomeAppUser(env.signUp("push-me", "me")).getUid();
        Robolectric.buildService(CoreService.class).create();
        env.connectApp(myUid);

        env.chat.push(myUid, 64, new JSONObject().put("ct", "friend commented on your photo").put("pid", 4321).put("sw", 1));

        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(nm).getNotification(4321) != null;
            }
        }, 10000);
        Notification n = shadowOf(nm).getNotification(4321);
        assertEquals("friend commented on your photo", shadowOf(n).getContentText().toString());
    }
}
