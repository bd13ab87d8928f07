/*
 * Registers the contact provider and inserts recent-message rows through RecentMessageBuilder for
 * a per-test owner id. It reads the rows back with the same selection and order that
 * ChatHiActivity's loader uses, wrapped in RecentMessageCursor. conversation and hiList both read
 * the owner field, so each test sets it before its first insert. The second test also runs a raw
 * SQL update through BaseContentProvider.rawQueryUri, and writes and reads the message counter row
 * through RecentMessageTable, MessageCountQuery and MessageCountCursor.
 */
package com.dorvelio.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dorvelio.base.db.BaseContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RecentMessageContract;
import unnamed.MessageCountCursor;
import unnamed.MessageCountQuery;
import unnamed.RecentMessageBuilder;
import unnamed.RecentMessageCursor;
import unnamed.RecentMessageTable;
import unnamed.UserInfoQuery;

/**
 * The conversation list behind ChatHiActivity: rows of the contact provider's recent_message,
 * joined with the contact, read as ChatHiActivity's loader reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentMessageListTest {

    // the contact database is one per process: each test keeps to its own owner
    private long owner;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Runs before each test and binds the provider to the authority com.dorvelio.provider, so
        // URIs with that authority that go through the application's resolver reach it.
        Robolectric.buildContentProvider(GQContractProvider.class).create("com.dorvelio.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private void conversation(long uid, String name, String content, long time, int unread) {
        RecentMessageBuilder builder = new RecentMessageBuilder();
        builder.setSelfUid(owner);
        builder.setChatId(uid);
        // Chat type 0 matches the "0" that hiList binds for chat_type; a row of another type would
        // not be listed.
        builder.setChatType(0);
        builder.setNickname(name);
        builder.setContent(content);
        builder.setUpdateTime(time);
        builder.setUnreadCount(Integer.valueOf(unread));
        // A null URI from insert would mean the provider refused the row, so the test fails here
        // rather than at a later count.
        assertNotNull(resolver.insert(RecentMessageContract.messageUri, builder.toContentValues()));
    }

    /** ChatHiActivity.onCreateLoader's query */
    private RecentMessageCursor hiList() {
        // The selection keeps the owner's one-to-one chats whose contact relation is 0, 2 or
        // absent, drops uid 1, and sorts newest first.
        Cursor cursor = resolver.query(RecentMessageContract.URI, RecentMessageContract.PROJECTION,
                "ownerid=? AND chat_type=? AND (urelation=0 or urelation=2 or urelation is null) AND recent_message.uid<>1 ",
                new String[]{String.valueOf(owner), "0"}, "update_time DESC ");
        assertNotNull(cursor);
        return new RecentMessageCursor(cursor);
    }

    @Test
    public void listIsNewestFirstWithoutFriends() {
        owner = 9001L;
        conversation(11, "old", "first", 1000L, 1);
        conversation(12, "newest", "third", 3000L, 2);
        conversation(13, "middle", "second", 2000L, 0);
        // Uid 14 is the newest at 4000, but the contact row saved below gives it relation 3, so
        // the filter drops it and only 3 rows remain.
        conversation(14, "friend", "hi", 4000L, 1);
        UserInfoQuery friend = new UserInfoQuery();
        friend.setUid(14);
        friend.setOwnerUid(owner);
        friend.setNickname("friend");
        friend.setRelation(3);
        friend.save(resolver);

        RecentMessageCursor cursor = hiList();
        // The remaining times are 3000, 2000 and 1000, so the expected order is uid 12, then 13,
        // then 11.
        assertEquals(3, cursor.getCount());
        assertTrue(cursor.moveToNext());
        // getId reads 12 here, the same value that getChatId reads for the later rows.
        assertEquals(12, cursor.getId());
        assertEquals("newest", cursor.getName());
        assertEquals("third", cursor.getContent());
        assertEquals(2, cursor.getUnreadCount());
        assertEquals(3000L, cursor.getTime());
        assertTrue(cursor.moveToNext());
        assertEquals(13, cursor.getChatId());
        assertTrue(cursor.moveToNext());
        assertEquals(11, cursor.getChatId());
        assertFalse(cursor.moveToNext());
        cursor.close();
    }

    @Test
    public void rawUpdateClearsUnreadAndCountersAreReadBack() {
        owner = 9002L;
        conversation(21, "a", "x", 1000L, 3);
        // ClearUnreadThread's statement, through a raw-SQL URI
        String sql = "update recent_message set unread_count_local=0 where recent_message._id in ( SELECT recent_message._id FROM recent_message "
                + " left join contract on(recent_message.uid=contract.uid and recent_message.chat_type=0)"
                + " WHERE ownerid='" + owner + "' AND chat_type='" + 0 + "' AND contract.relation=" + 0 + " or contract.relation=2)";
        Uri uri = BaseContentProvider.rawQueryUri(RecentMessageTable.CONTENT_URI, sql);
        // The SQL travels inside the URI, so the values are empty and no selection is passed.
        resolver.update(uri, new ContentValues(), null, null);
        // no contact row: relation is null, so the statement leaves the row as it is
        RecentMessageCursor cursor = hiList();
        assertTrue(cursor.moveToNext());
        assertEquals(3, cursor.getUnreadCount());
        cursor.close();

        // The counter row is keyed by the owner uid, and the query below selects it by that same
        // uid.
        RecentMessageTable counters = new RecentMessageTable();
        counters.setUid(owner);
        counters.setComn(4);
        MessageCountQuery query = new MessageCountQuery();
        query.setUids(new long[]{owner});
        // An update that matches no row returns 0 and does not create the row, so insert has to
        // come first.
        assertEquals(0, counters.update(resolver, query));
        counters.insert(resolver);
        RecentMessageTable clear = new RecentMessageTable();
        clear.setUnreadMessageCount(Integer.valueOf(0));
        clear.setValue(Integer.valueOf(7));
        // This update matches the one inserted row. Afterwards comn reads 0, not the 4 written by
        // insert, and fansn reads 7.
        assertEquals(1, clear.update(resolver, query));

        MessageCountCursor count = new MessageCountQuery().setUserIds(new long[]{owner}).query(resolver);
        assertTrue(count.moveToNext());
        assertEquals(0, count.getComn());
        assertEquals(7, count.getFansn());
        count.close();
    }
}
