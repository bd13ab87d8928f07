/*
 * Creates the content provider, saves user 4242 as signed in, inserts one recent-message row for
 * chat 77 and one letter, then opens ChatHiActivity. It checks that the list holds one row, that a
 * tap starts ChatActivity with the chat's uid and nickname, and that a long press followed by the
 * dialog's first item deletes the row from the provider. The setup order matters: the provider
 * must exist before the insert, and UserObservable must hold the user before LetterDao.insert.
 */
package com.dorvelio.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.dorvelio.R;
import com.dorvelio.chat.letterdb.LetterDao;
import com.dorvelio.chat.model.LetterItem;
import com.dorvelio.chat.oberver.observable.UserObservable;
import com.dorvelio.chat.messageui.ChatActivity;
import com.dorvelio.provider.GQContractProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.RecentMessageContract;
import unnamed.RecentMessageBuilder;
import unnamed.User;
import unnamed.UserSession;

/**
 * The chat list: ChatHiActivity lists the user's chats with non-friends; a tap opens the chat, a
 * long press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHiActivityTest {

    @Test
    public void listsChatsAndOpensOne() throws Exception {
        // The insert and the final query go through the content resolver, so the provider is
        // registered under this authority first.
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        User me = new User();
        me.setUid(4242L);
        me.setKey("k");
        me.setNickname("me");
        UserSession.getUser();
        UserSession.saveUser(me);
        RecentMessageBuilder builder = new RecentMessageBuilder();
        builder.setSelfUid(4242L);
        builder.setChatId(77L);
        builder.setChatType(0);
        builder.setNickname("stranger");
        builder.setContent("hi there");
        builder.setUpdateTime(System.currentTimeMillis());
        builder.setUnreadCount(Integer.valueOf(2));
        // The row's selfUid of 4242 is what the final query matches as ownerid.
        RuntimeEnvironment.getApplication().getContentResolver().insert(RecentMessageContract.messageUri, builder.toContentValues());
        // its letters, in the signed-in user's letter database
        UserObservable.getInstance().setData(me);
        LetterItem letter = new LetterItem();
        letter.setType(2);
        letter.setTargetUid("77");
        letter.setContent("hi there");
        LetterDao.insert(letter, false);

        ChatHiActivity activity = Robolectric.buildActivity(ChatHiActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.chat_hi_list);
        // The rows arrive asynchronously, so the main looper is idled for up to 100 turns of 20 ms
        // (about 2 s), stopping as soon as a row shows.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());

        // The tap passes a null view for position 0; only the position and id reach the listener.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra(ChatActivity.FROM_UID));
        assertEquals("stranger", next.getStringExtra(ChatActivity.FROM_NICK_NAME));

        // a long press offers to delete the chat; deleting removes it from the list
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0,
                list.getAdapter().getItemId(0));
        // The dialog's first item is taken as delete; the query then checks that the provider
        // holds no row for owner 4242.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(RecentMessageContract.messageUri,
                new String[]{"uid"}, "ownerid=?", new String[]{"4242"}, null);
        assertEquals(0, left.getCount());
        left.close();
    }
}
