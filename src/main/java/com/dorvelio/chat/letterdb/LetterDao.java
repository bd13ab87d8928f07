/*
 * Persists chat messages in SQLite, with one table per one-to-one partner and one per group.
 * LetterUtil supplies each table name from the chat type that ChatUtil derives from a message's
 * type (0 single, 1 group). Every method locks LetterDBHelper.class, so reads and writes here run
 * one at a time. The lock is reentrant, which lets the select methods call letterQuery while
 * already holding it. Writes key rows by different fields: updates by random number, profile
 * refreshes by sender uid, deletes by creation time. Reads page backwards by row id through
 * letterQuery.
 */
package com.dorvelio.chat.letterdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dorvelio.chat.message.ChatUtil;
import com.dorvelio.chat.model.LetterItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/**
 * @description 用户粒度的信件列表，每条数据是一封信
 */
public class LetterDao {

    /**
     * PAGE_SIZE is the row limit letterQuery puts on every table except recentUser, so each select
     * call returns at most 20 messages.
     */
    public static final int PAGE_SIZE = 20, NOTIFICATION = 1;

    /**
     * Column names shared by the projections, ContentValues keys and WHERE clauses below. The
     * select methods read back only the columns from ID through INVITE_GNAME; none of the EXT_
     * columns are requested by them.
     */
    public static class LETTER {
        public static final String ID = "id";
        public static final String TARGET_UID = "target_uid";
        public static final String FROM_UID = "from_uid";
        public static final String TO_UID = "to_uid";
        public static final String CONTENT = "content";
        public static final String CREATETIME = "createtime";
        public static final String FROM_NICKNAME = "from_nickname";
        public static final String FROM_AVATAR = "from_avatar";
        public static final String ISREAD = "isread";
        public static final String TYPE = "type";
        public static final String SEND_STATE = "send_state";
        public static final String RANDOW_NUM = "randow_num";
        public static final String IMGP = "imgp";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";

        public static final String INVITE_GID = "invite_gid";
        public static final String INVITE_GAVATAR = "invite_gavatar";
        public static final String INVITE_GNAME = "invite_gname";

        public static final String EXT_INT1 = "ext_int1";
        public static final String EXT_INT2 = "ext_int2";
        public static final String EXT_INT3 = "ext_int3";
        public static final String EXT_INT4 = "ext_int4";
        public static final String EXT_INT5 = "ext_int5";
        public static final String EXT_INT6 = "ext_int6";
        public static final String EXT_INT7 = "ext_int7";
        public static final String EXT_INT8 = "ext_int8";
        public static final String EXT_INT9 = "ext_int9";
        public static final String EXT_INT10 = "ext_int10";
        public static final String EXT_STRING1 = "ext_string1";
        public static final String EXT_STRING2 = "ext_string2";
        public static final String EXT_STRING3 = "ext_string3";
        public static final String EXT_STRING4 = "ext_string4";
        public static final String EXT_STRING5 = "ext_string5";
        public static final String EXT_STRING6 = "ext_string6";
        public static final String EXT_STRING7 = "ext_string7";
        public static final String EXT_STRING8 = "ext_string8";
        public static final String EXT_STRING9 = "ext_string9";
        public static final String EXT_STRING10 = "ext_string10";
    }

    /**
     * Writes one message into its conversation table and returns the same object with its id set
     * to the result of the insert. Chat types other than 0 and 1 return the item untouched without
     * writing. On an exception the error is logged and the item is returned with whatever id it
     * already had.
     */
    public static LetterItem insert(LetterItem letterItem, boolean updateCache) {
        SQLiteDatabase db;
        String tableName;
        try {
            synchronized (LetterDBHelper.class) {
                // The check call runs before the table name is resolved and inside the same lock,
                // so no other method here can touch that table between the check and the insert.
                int chatType = ChatUtil.getChatType(letterItem.getType());
                if (chatType == 0) {// 单聊
                    LetterUtil.checkTable(letterItem.getTargetUid());
                    tableName = LetterUtil.getTableName(letterItem.getTargetUid());
                } else if (chatType == 1) {// 群聊
                    LetterUtil.checkTableGroup(letterItem.getTargetUid());
                    tableName = LetterUtil.getGroupTableName(letterItem.getTargetUid());
                } else {
                    return letterItem;
                }

                ContentValues newValues = MyMessageDataChanges.cleanUpContentValues(letterItem);
                db = LetterDBHelper.getInstance().getWritableDatabase();
                // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint of the table
                // replaces the stored row instead of failing. Per SQLiteDatabase the return value
                // is the new row id, or -1 on error, and that value is copied into the item as is.
                long rowID = db.insertWithOnConflict(tableName, null, newValues, SQLiteDatabase.CONFLICT_REPLACE);
                letterItem.setId(rowID);
                // Runs after setId so the cache receives the item carrying its new row id; passing
                // false for updateCache leaves only the table changed.
                if (updateCache) LetterRecentUserCache.getIntance().setUserSimpleInfoMap(letterItem);
            }

        } catch (Exception e) {
            Logger.log(e);
        }
        return letterItem;
    }

    /**
     * update the stored message that has the item's random number
     */
    public static long letterUpdate(LetterItem letterItem) {

        // Overwrites every stored row in the item's conversation whose randow_num equals the
        // item's random number with the item's cleaned-up values. Returns the number of rows
        // changed from db.update, or 0 if the update throws.
        synchronized (LetterDBHelper.class) {
            SQLiteDatabase db;
            String tableName = "";
            ContentValues newValues = MyMessageDataChanges.cleanUpContentValues(letterItem);
            long rowID = 0;
            // Build the WHERE clause
            StringBuilder where = new StringBuilder();
            where.append(LETTER.RANDOW_NUM).append(" = '").append(letterItem.getRandowNum()).append("'");
            int chatType = ChatUtil.getChatType(letterItem.getType());
            if (chatType == 0) {// 单聊
                tableName = LetterUtil.getTableName(letterItem.getTargetUid());
            } else if (chatType == 1) {// 群聊
                tableName = LetterUtil.getGroupTableName(letterItem.getTargetUid());
            }
            try {
                db = LetterDBHelper.getInstance().getWritableDatabase();
                rowID = db.update(tableName, newValues, where.toString(), null);
            } catch (Exception e) {
                Logger.log(e);
            }
            return rowID;
        }

    }

    /**
     * Sets the given avatar and nickname on every row in the item's conversation table whose
     * from_uid equals the item's sender, so all earlier messages from that sender carry the new
     * profile. Returns the count of rows changed, or 0 after a logged exception.
     */
    public static int letterUpdateAvatarName(LetterItem letterItem, String avatar, String name) {

        synchronized (LetterDBHelper.class) {
            SQLiteDatabase db;
            String tableName = "";
            int rowID = 0;
            try {
                int chatType = ChatUtil.getChatType(letterItem.getType());
                if (chatType == 0) {// 单聊
                    tableName = LetterUtil.getTableName(letterItem.getTargetUid());
                } else if (chatType == 1) {// 群聊
                    tableName = LetterUtil.getGroupTableName(letterItem.getTargetUid());
                }

                ContentValues newValues = new ContentValues();
                newValues.put(LETTER.FROM_AVATAR, avatar);
                newValues.put(LETTER.FROM_NICKNAME, name);

                db = LetterDBHelper.getInstance().getWritableDatabase();

                // Build the WHERE clause
                StringBuilder where = new StringBuilder();
                where.append(LETTER.FROM_UID).append("=?");

                String[] where_value = new String[]{letterItem.getFromUid()};
                rowID = db.update(tableName, newValues, where.toString(), where_value);
            } catch (Exception e) {
                Logger.log(e);
            }
            return rowID;
        }

    }

    /**
     * Loads up to PAGE_SIZE messages of the one-to-one conversation with targetUid, newest first.
     * An id of 0 starts at the newest row; any other id returns only rows with a smaller id, so
     * passing the smallest id of the current page gets the next older page. Example: with rows 1
     * to 45, id 0 gives 45 down to 26, and id 26 gives 25 down to 6.
     */
    public static List<LetterItem> selectDataByUID(String targetUid, long id) {
        Cursor cursor = null;
        List<LetterItem> list = new ArrayList<>();
        try {
            synchronized (LetterDBHelper.class) {
                LetterUtil.checkTable(targetUid);

                String[] projs = new String[]{LETTER.ID, LETTER.TARGET_UID, LETTER.FROM_UID, LETTER.TO_UID, LETTER.CONTENT, LETTER.CREATETIME, LETTER.FROM_NICKNAME, LETTER.FROM_AVATAR, LETTER.ISREAD, LETTER.TYPE, LETTER.SEND_STATE, LETTER.RANDOW_NUM, LETTER.IMGP, LETTER.WIDTH, LETTER.HEIGHT, LETTER.INVITE_GID, LETTER.INVITE_GAVATAR, LETTER.INVITE_GNAME};
                String selection = LETTER.ID + " < " + id;
                if (id == 0) cursor = letterQuery(LetterUtil.getTableName(targetUid), projs, null, null, LETTER.ID + " DESC");
                else cursor = letterQuery(LetterUtil.getTableName(targetUid), projs, selection, null, LETTER.ID + " DESC");

                // Column indexes follow the order of projs, so adding, removing or moving a
                // projected column means shifting every index below. If letterQuery returned null,
                // moveToNext throws, the catch logs it and the list comes back empty.
                while (cursor.moveToNext()) {
                    LetterItem item = new LetterItem();
                    item.setId(cursor.getLong(0));
                    item.setTargetUid(cursor.getString(1));
                    item.setFromUid(cursor.getString(2));
                    item.setToUid(cursor.getString(3));
                    item.setContent(cursor.getString(4));
                    item.setCreatetime(cursor.getLong(5));
                    item.setNickname(cursor.getString(6));
                    item.setAvatar(cursor.getString(7));
                    item.setIsread(cursor.getInt(8));
                    item.setType(cursor.getInt(9));
                    item.setSendState(cursor.getInt(10));
                    item.setRandowNum(cursor.getInt(11));
                    item.setImageUrl(cursor.getString(12));
                    item.setWidth(cursor.getInt(13));
                    item.setHeight(cursor.getInt(14));
                    item.setInviteGroupGid(cursor.getString(15));
                    item.setInviteGroupAvatar(cursor.getString(16));
                    item.setInviteGroupName(cursor.getString(17));
                    list.add(item);
                }

            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            try {
                // The cursor from letterQuery is owned here and is closed in finally whether the
                // loop finished or threw.
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Same paging as selectDataByUID, but checks and reads the group table of groupUid. The
     * projection and index mapping are identical, so the two methods must be changed together.
     */
    public static List<LetterItem> selectDataByGID(String groupUid, long id) {
        Cursor cursor = null;
        List<LetterItem> list = new ArrayList<>();
        try {
            synchronized (LetterDBHelper.class) {
                LetterUtil.checkTableGroup(groupUid);

                String[] projs = new String[]{LETTER.ID, LETTER.TARGET_UID, LETTER.FROM_UID, LETTER.TO_UID, LETTER.CONTENT, LETTER.CREATETIME, LETTER.FROM_NICKNAME, LETTER.FROM_AVATAR, LETTER.ISREAD, LETTER.TYPE, LETTER.SEND_STATE, LETTER.RANDOW_NUM, LETTER.IMGP, LETTER.WIDTH, LETTER.HEIGHT, LETTER.INVITE_GID, LETTER.INVITE_GAVATAR, LETTER.INVITE_GNAME};
                String selection = LETTER.ID + " < " + id;
                if (id == 0) cursor = letterQuery(LetterUtil.getGroupTableName(groupUid), projs, null, null, LETTER.ID + " DESC");
                else cursor = letterQuery(LetterUtil.getGroupTableName(groupUid), projs, selection, null, LETTER.ID + " DESC");

                while (cursor.moveToNext()) {
                    LetterItem item = new LetterItem();
                    item.setId(cursor.getLong(0));
                    item.setTargetUid(cursor.getString(1));
                    item.setFromUid(cursor.getString(2));
                    item.setToUid(cursor.getString(3));
                    item.setContent(cursor.getString(4));
                    item.setCreatetime(cursor.getLong(5));
                    item.setNickname(cursor.getString(6));
                    item.setAvatar(cursor.getString(7));
                    item.setIsread(cursor.getInt(8));
                    item.setType(cursor.getInt(9));
                    item.setSendState(cursor.getInt(10));
                    item.setRandowNum(cursor.getInt(11));
                    item.setImageUrl(cursor.getString(12));
                    item.setWidth(cursor.getInt(13));
                    item.setHeight(cursor.getInt(14));
                    item.setInviteGroupGid(cursor.getString(15));
                    item.setInviteGroupAvatar(cursor.getString(16));
                    item.setInviteGroupName(cursor.getString(17));
                    list.add(item);
                }

            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            try {
                if (cursor != null) cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 标记此聊天记录为已读
     */
    public static void markRead(String targetUid, int chatType) {
        // Sets isread to 1 on every row in the conversation table, not only the unread ones. Here
        // chatType 0 selects the one-to-one table and any other value the group table, whereas
        // deleteSingleLetter treats only 1 as group.
        synchronized (LetterDBHelper.class) {
            try {
                SQLiteDatabase db;
                ContentValues values = new ContentValues();
                values.put(LETTER.ISREAD, 1);

                String tableName;
                if (chatType == 0) tableName = LetterUtil.getTableName(targetUid);
                else tableName = LetterUtil.getGroupTableName(targetUid);

                db = LetterDBHelper.getInstance().getWritableDatabase();
                db.update(tableName, values, null, null);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * delete a message in local db
     */
    public static long deleteSingleLetter(LetterItem letterItem) {
        // Deletes every row in the item's conversation table whose createtime equals the item's,
        // so two messages with the same creation time are removed together. Returns the number of
        // deleted rows, or 0 after a logged exception. Chat type 1 uses the group table and any
        // other type the one-to-one table.
        synchronized (LetterDBHelper.class) {
            SQLiteDatabase db;
            long letterID = 0;
            try {
                // Build the WHERE clause
                StringBuilder where = new StringBuilder();
                where.append(LETTER.CREATETIME).append(" = '").append(letterItem.getCreatetime()).append("'");
                db = LetterDBHelper.getInstance().getWritableDatabase();
                String tableName = ChatUtil.getChatType(letterItem.getType()) == 1 ? LetterUtil.getGroupTableName(letterItem.getTargetUid()) : LetterUtil.getTableName(letterItem.getTargetUid());
                letterID = db.delete(tableName, where.toString(), null);
            } catch (Exception e) {
                Logger.log(e);
            }
            return letterID;
        }
    }

    /**
     * delete user messages by dropping the user's table in local db
     */
    public static long deleteUserMessage(String uid) {
        // Removes a whole one-to-one conversation by dropping its table; "if exists" makes a
        // repeated call or an unknown uid a no-op. Always returns 0, and database errors are not
        // caught here.
        synchronized (LetterDBHelper.class) {
            SQLiteDatabase db;
            db = LetterDBHelper.getInstance().getWritableDatabase();
            db.execSQL("drop table if exists " + LetterUtil.getTableName(uid));
            return 0;
        }
    }

    /**
     * Shared read path for the select methods. It returns an open cursor over tableName that the
     * caller must close, or null after a logged exception. The recentUser table is read without a
     * row limit, and every other table is capped at PAGE_SIZE rows.
     */
    public static Cursor letterQuery(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (LetterDBHelper.class) {
            Cursor c = null;
            try {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                String limit = "";
                SQLiteDatabase db;
                if (tableName.equals("recentUser")) {
                    // A null limit makes SQLiteQueryBuilder add no LIMIT clause, while the "20"
                    // used for other tables yields LIMIT 20.
                    limit = null;
                } else {
                    limit = PAGE_SIZE + "";
                }
                qb.setTables(tableName);
                db = LetterDBHelper.getInstance().getReadableDatabase();
                // There is no grouping or having here. The caller's sortOrder decides which
                // PAGE_SIZE rows are kept; for example, id DESC keeps the newest.
                c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
                if (c != null) {
                    return c;
                } else {
                    Logger.log("ChatProvider.query: failed");
                }
            } catch (Exception e) {
                c = null;
                Logger.log(e);
            }
            // Returns null when the builder produced no cursor or an exception was thrown.
            return c;
        }
    }

}
