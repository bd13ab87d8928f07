package com.dorvelio.chat.messageui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.branelin.chatclientapi.ChatPeer;
import com.branelin.chatclientapi.ClientUtil;
import com.dorvelio.R;
import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.ChatTestEnv;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.message.CoreService;
import com.dorvelio.chat.oberver.observable.UserObservable;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.provider.GQContractProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CoreServiceConnection;
import unnamed.User;

/**
 * A text typed in ChatActivity goes through CoreService and the app's socket client to the
 * chat server, reaches the other user, and the server's ack marks the stored letter sent; a
 * picture reaches the other user as the URL its upload gave.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivitySendTest {

    private ChatTestEnv env;

    @Before
    public void setUp() throws Exception {
        // a chat client left open by an earlier test in this JVM
        ClientUtil.close();
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        env = new ChatTestEnv();
    }

    @After
    public void tearDown() {
        ClientUtil.close();
    }

    @Test
    public void sentTextReachesTheOtherUser() throws Exception {
        JSONObject me = env.signUp("send-me", "me");
        JSONObject friend = env.signUp("send-friend", "friend");
        long myUid = connectAs(me);

        try (ChatPeer peer = env.peer(friend)) {
            final String friendUid = friend.getString("uid");
            ChatActivity activity = openChat(friendUid);
            ((EditText) activity.findViewById(R.id.chat_bottom_edittext)).setText("hello from the app");
            assertEquals("typing shows the send button", View.VISIBLE,
                    activity.findViewById(R.id.chat_bottom_send_imagebutton).getVisibility());
            activity.findViewById(R.id.chat_bottom_send_imagebutton).performClick();

            ChatPeer.Frame in = peer.next(2, 10000);
            assertNotNull("the letter reached the other user", in);
            JSONObject letter = new JSONObject(in.json);
            assertEquals("hello from the app", letter.getString("ct"));
            assertEquals(String.valueOf(myUid), letter.getString("cu"));

            ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
                @Override
                public boolean holds() {
                    List<LetterItem> mine = LetterDao.selectDataByUID(friendUid, 0);
                    return !mine.isEmpty() && mine.get(0).getSendState() == 100003;
                }
            }, 10000);

            // a picture: uploaded first, then sent as the URL the upload gave, not the phone's path
            File photo = File.createTempFile("chat", ".jpg");
            photo.deleteOnExit();
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            activity.afterCrop(0, photo.getPath(), 40, 30);
            final ChatPeer.Frame[] pic = new ChatPeer.Frame[1];
            ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
                @Override
                public boolean holds() throws Exception {
                    pic[0] = peer.next(3, 1);
                    return pic[0] != null;
                }
            }, 10000);
            String url = new JSONObject(pic[0].json).getString("pic");
            assertTrue(url, url.startsWith("http://127.0.0.1:" + env.api.port() + "/files/"));
            // stored once: the text and the picture
            assertEquals(2, LetterDao.selectDataByUID(friendUid, 0).size());
        }
    }

    /** The user sends two texts back to back: the other user gets each of them once. */
    @Test
    public void twoTextsSentBackToBackReachTheOtherUserOnce() throws Exception {
        JSONObject me = env.signUp("twice-me", "me");
        JSONObject friend = env.signUp("twice-friend", "friend");
        connectAs(me);

        try (ChatPeer peer = env.peer(friend)) {
            final String friendUid = friend.getString("uid");
            ChatActivity activity = openChat(friendUid);
            EditText input = (EditText) activity.findViewById(R.id.chat_bottom_edittext);
            // the chat server is busy until both are sent, so the first reply comes after the second text
            synchronized (env.chat) {
                input.setText("first");
                activity.findViewById(R.id.chat_bottom_send_imagebutton).performClick();
                input.setText("second");
                activity.findViewById(R.id.chat_bottom_send_imagebutton).performClick();
            }

            assertEquals("first", new JSONObject(peer.next(2, 10000).json).getString("ct"));
            assertEquals("second", new JSONObject(peer.next(2, 10000).json).getString("ct"));
            ChatTestEnv.waitFor(new ChatTestEnv.Condition() {
                @Override
                public boolean holds() {
                    List<LetterItem> mine = LetterDao.selectDataByUID(friendUid, 0);
                    return mine.size() == 2 && mine.get(0).getSendState() == 100003
                            && mine.get(1).getSendState() == 100003;
                }
            }, 10000);
            assertNull("a text reached the other user twice", peer.next(2, 2000));
        }
    }

    /** The user deletes a circle message from its long-press menu: reopened, the circle chat no longer shows it. */
    @Test
    public void deletedCircleMessageStaysGoneAfterReopening() throws Exception {
        User me = ChatTestEnv.becomeAppUser(env.signUp("circle-me", "me"));
        UserObservable.getInstance().setData(me);
        LetterItem letter = new LetterItem();
        letter.setType(5);
        letter.setTargetUid("7001");
        letter.setFromUid("7002");
        letter.setNickname("member");
        letter.setContent("hello circle");
        letter.setCreatetime(System.currentTimeMillis());
        LetterDao.insert(letter, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.FROM_UID, "7001")
                .putExtra(ChatActivity.FROM_NICK_NAME, "circle")
                .putExtra(ChatActivity.FROM_CHAT_TYPE, ChatActivity.CHAT_GROUP_TYPE);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.chat_listview);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(0).findViewById(R.id.chat_item_left_content_tv).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.finish();

        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals(0, ((ListView) reopened.findViewById(R.id.chat_listview)).getAdapter().getCount());
    }

    /** The user scrolls down to an empty text and long-presses it: no copy/delete menu opens for another message. */
    @Test
    public void emptyTextScrolledIntoViewOffersNoMenu() throws Exception {
        User me = ChatTestEnv.becomeAppUser(env.signUp("scroll-me", "me"));
        UserObservable.getInstance().setData(me);
        // the newest of 20 texts from the friend has no content
        for (int i = 0; i < 20; i++) {
            LetterItem letter = new LetterItem();
            letter.setType(2);
            letter.setTargetUid("7003");
            letter.setFromUid("7003");
            letter.setNickname("friend");
            letter.setContent(i == 19 ? "" : "text " + i);
            letter.setCreatetime(1000000 + i);
            LetterDao.insert(letter, false);
        }

        ChatActivity activity = openChat("7003");
        ListView list = (ListView) activity.findViewById(R.id.chat_listview);
        shadowOf(Looper.getMainLooper()).idle();
        while (list.getLastVisiblePosition() < 19) {
            list.scrollListBy(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(19 - list.getFirstVisiblePosition());
        assertFalse("a long press opened the menu of another message",
                row.findViewById(R.id.chat_item_left_content_tv).performLongClick());
    }

    /** Opened as friends (3) with a user who is none: the server's relation holds back the 10 s photo. */
    @Test
    public void tenSecondPhotoFollowsTheRelationTheServerGives() throws Exception {
        JSONObject me = env.signUp("ten-me", "me");
        JSONObject stranger = env.signUp("ten-stranger", "stranger");
        ChatTestEnv.becomeAppUser(me);
        ChatActivity activity = openChat(stranger.getString("uid"));
        final View followBar = activity.findViewById(R.id.chat_follow_layout);
        ChatTestEnv.waitFor(() -> followBar.getVisibility() == View.VISIBLE, 10000);

        activity.findViewById(R.id.chat_bottom_ten_pic_imageview).performClick();
        activity.findViewById(R.id.chat_image_panel_10s).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_snackbar).getVisibility());
    }

    /** Signs the user in and connects the chat service to the chat server, as the app does at start. */
    private long connectAs(JSONObject me) throws Exception {
        long myUid = ChatTestEnv.becomeAppUser(me).getUid();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        Context app = RuntimeEnvironment.getApplication();
        new CoreServiceConnection((GuangQuanApplication) app).onServiceConnected(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(app, CoreService.class)));
        env.connectApp(myUid);
        return myUid;
    }

    /** Opens the chat with a friend, as the conversation list does. */
    private static ChatActivity openChat(String friendUid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.FROM_UID, friendUid)
                .putExtra(ChatActivity.FROM_NICK_NAME, "friend")
                .putExtra(ChatActivity.FROM_CHAT_TYPE, ChatActivity.CHAT_USER_TYPE)
                .putExtra(ChatActivity.FROM_USER_RELATION, 3);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }
}
