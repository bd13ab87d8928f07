/*
 * Drives CoreService's receiving path from start to finish. An account becomes the app user,
 * CoreService is created and its chat client connected through ChatTestEnv, and another user's
 * ChatPeer sends a type-2 packet whose JSON body is the letter. The first test checks the stored
 * letter in LetterDao, the conversation row's local unread count through the content provider, and
 * a notification whose id is the sender's uid. The second test checks that two senders leave two
 * notifications, each opening its own sender's chat. Because all of this happens asynchronously,
 * every check polls with ChatTestEnv.waitFor, which also runs the main looper.
 */
package com.dorvelio.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;

import com.branelin.chatclientapi.ChatPeer;
import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.letterdb.LetterRecentUserCache;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.provider.GQContractProvider;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RecentMessageContract;
import unnamed.User;

/**
 * A letter another user sends over the chat server reaches CoreService through the app's
 * socket client, is stored in the letter database, its conversation counts it as unread, and
 * it is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceReceiveTest {

    private ChatTestEnv env;

    @Before
    public void setUp() throws Exception {
        // Registers the provider under this authority so resolver calls, from CoreService and from
        // the query below, reach it.
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        env = new ChatTestEnv();
    }

    @After
    public void tearDown() {
        // Closes the app's socket client, so a connection opened by connectApp does not carry into
        // the next test.
        ClientUtil.close();
    }

    @Test
    public void receivedLetterIsStoredAndUnread() throws Exception {
        JSONObject me = env.signUp("recv-me", "me");
        final JSONObject friend = env.signUp("recv-friend", "friend");
        // UserSession's user is the owner, which is why the conversation query below filters
        // ownerid on this uid.
        final long myUid = ChatTestEnv.becomeAppUser(me).getUid();
        // the sender is a known contact, so CoreService needs no profile request
        User known = new User();
        known.setUid(friend.getLong("uid"));
        known.setNickname("friend");
        LetterRecentUserCache.getIntance().insertUserSimpleInfo(known);

        // Created before connecting so that packets the client reads reach a running service.
        Robolectric.buildService(CoreService.class).create();
        env.connectApp(myUid);

        try (ChatPeer peer = env.peer(friend)) {
            // cu holds the sender's uid, tg the receiver's, both as strings, and ct the text that
            // is later asserted.
            peer.send(2, new JSONObject().put("cu", friend.getString("uid")).put("tg", String.valueOf(myUid))
                    .put("ct", "are you there?").put("rn", 1).toString());
            // The peer must get a type-40 packet back within 5000 ms before try-with-resources
            // closes it.
            assertNotNull(peer.next(40, 5000));
        }

        final String from = friend.getString("uid");
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() {
                // Polls the store until a letter from the sender appears, up to 10000 ms.
                return !LetterDao.selectDataByUID(from, 0).isEmpty();
            }
        }, 10000);
        List<LetterItem> letters = LetterDao.selectDataByUID(from, 0);
        assertEquals("are you there?", letters.get(0).getContent());
        assertEquals(2, letters.get(0).getIsread());

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RecentMessageContract.messageUri,
                new String[]{"unread_count_local", "content"}, "ownerid=? AND uid=? AND chat_type=0",
                new String[]{String.valueOf(myUid), from}, null);
        assertNotNull(c);
        try {
            // One letter gives exactly one conversation row for this owner and sender, with an
            // unread count of 1 and the letter as its content.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("are you there?", c.getString(1));
        } finally {
            c.close();
        }
        // no chat with the sender is open and the receiver's chat switch is on: a notification
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
            @Override
            public boolean holds() {
                // The notification id is the sender's uid parsed as an int, so the uid must fit in
                // an int.
                return shadowOf(nm).getNotification(Integer.parseInt(from)) != null;
            }
        }, 3000);
    }

    /** Two users each send a letter: each notification opens the chat with its own sender. */
    @Test
    public void eachNotificationOpensItsSendersChat() throws Exception {
        JSONObject me = env.signUp("notify-me", "me");
        JSONObject first = env.signUp("notify-first", "first");
        JSONObject second = env.signUp("notify-second", "second");
        final long myUid = ChatTestEnv.becomeAppUser(me).getUid();
        Robolectric.buildService(CoreService.class).create();
        env.connectApp(myUid);

        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Senders run one after another: each is cached as a known contact, sends, and is waited
        // on until its own notification exists.
        for (JSONObject sender : new JSONObject[]{first, second}) {
            User known = new User();
            known.setUid(sender.getLong("uid"));
            known.setNickname(sender.getString("nickname"));
            LetterRecentUserCache.getIntance().insertUserSimpleInfo(known);
            try (ChatPeer peer = env.peer(sender)) {
                peer.send(2, new JSONObject().put("cu", sender.getString("uid")).put("tg", String.valueOf(myUid))
                        .put("ct", "hi from " + sender.getString("nickname")).put("rn", 1).toString());
                assertNotNull(peer.next(40, 5000));
            }
            final int id = sender.getInt("uid");
            ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
                @Override
                public boolean holds() {
                    return shadowOf(nm).getNotification(id) != null;
                }
            }, 10000);
        }
        for (JSONObject sender : new JSONObject[]{first, second}) {
            // Checked only after both sends, so this also shows that the second notification did
            // not replace the first under a shared id.
            PendingIntent tap = shadowOf(nm).getNotification(sender.getInt("uid")).contentIntent;
            assertEquals(sender.getString("uid"), shadowOf(tap).getSavedIntent().getStringExtra("from_uid"));
        }
    }
}
