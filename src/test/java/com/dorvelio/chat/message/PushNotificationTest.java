/*
 * Covers the two ways a notice is shown. In the first test, the chat server pushes a type-64
 * packet to a connected CoreService, and the test waits for the system notification under the
 * packet's pid. In the second, DooasteService is started directly with a title, a horizontal drag
 * is fed into its banner view, and looper time is advanced until the banner must be gone.
 */
package com.dorvelio.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.R;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.widgets.dooaste.DooasteService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A notice the chat server pushes (64, a comment on the user's post) while the app is in the
 * background reaches CoreService through the socket client and is shown as a notification whose
 * id is the post's.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @After
    public void tearDown() {
        // Closes the socket client that connectApp opened; the banner test opens none.
        ClientUtil.close();
    }

    @Test
    public void pushedCommentNoticeIsNotified() throws Exception {
        ChatTestEnv env = new ChatTestEnv();
        long myUid = ChatTestEnv.becomeAppUser(env.signUp("push-me", "me")).getUid();
        Robolectric.buildService(CoreService.class).create();
        env.connectApp(myUid);

        // pid 4321 becomes the notification id and ct becomes its text.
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

    /** In the foreground a notice shows as the in-app banner, which a swipe to the side dismisses. */
    @Test
    public void foregroundBannerIsSwipedAway() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DooasteService.class)
                .putExtra("title", "a live started");
        // Creating the service and delivering the intent (flags 0, start id 1) reads the title and
        // shows the banner.
        DooasteService service = Robolectric.buildService(DooasteService.class, intent).create().startCommand(0, 1).get();
        assertTrue(service.isShowing());
        View content = DooasteService.getNotificationView(service).findViewById(R.id.linearLayout);
        // An unlaid view has zero size; 480 by 100 puts the touch points below inside it.
        content.layout(0, 0, 480, 100);
        long t = SystemClock.uptimeMillis();
        // Down at x 10, move to 300, up at 400, all at y 50 over 200 ms: a 390-pixel drag to the
        // side.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 400, 50, 0));
        // Two seconds of looper time let any delayed hide or animation finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(service.isShowing());
    }
}
