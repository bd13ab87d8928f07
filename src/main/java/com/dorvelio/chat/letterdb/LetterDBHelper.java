/*
 * Opens the private-letter SQLite database and keeps a single helper for the current user, with
 * one file per user named "letter_<uid>.db". getInstance reads the user from UserObservable on
 * every call. The first call creates the helper, and a later call with a different uid closes the
 * old helper and opens the new user's file. onCreate creates nothing; when moving from a version
 * below 2, onUpgrade adds the invite and spare ext columns to every letter table it finds.
 */
package com.dorvelio.chat.letterdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.chat.oberver.observable.UserObservable;

import unnamed.Logger;
import unnamed.User;

/**
 * 私信数据库
 */
public class LetterDBHelper extends SQLiteOpenHelper {

    /**
     * Stays "0" until a user is seen, so before that the helper opens "letter_0.db"; the
     * constructor reads it, so it must be set before newInstance.
     */
    private static String CurrentUserId = "0";
    private static LetterDBHelper sInstance = null;

    public static String getCurrentUserId() {
        return CurrentUserId;
    }

    /**
     * Synchronized so that the uid check, close and reopen happen as one step across threads.
     */
    public static synchronized LetterDBHelper getInstance() {
        UserObservable observable = UserObservable.getInstance();

        if (sInstance == null) {
            User data = observable.getData();
            if (data != null) {
                CurrentUserId = String.valueOf(data.getUid());
            }
            sInstance = newInstance(GuangQuanApplication.getInstance().getApplicationContext());
        } else
        {
            User data = observable.getData();
            // Reopens only when a user is present and its uid differs from CurrentUserId; a null
            // user leaves the current helper open.
            if (data != null
                    && !TextUtils.equals(CurrentUserId, String.valueOf(data.getUid()))) {
                // Errors from closing the old helper are swallowed, so the switch to the new
                // user's file still happens.
                try {
                    sInstance.close();
                } catch (Exception e) {
                    // no-op
                }
                CurrentUserId = String.valueOf(data.getUid());
                sInstance = newInstance(GuangQuanApplication.getInstance().getApplicationContext());
            }
        }
        return sInstance;
    }

    private static LetterDBHelper newInstance(Context context) {
        return new LetterDBHelper(context);
    }

    private LetterDBHelper(Context context) {
        super(context, "letter_" + CurrentUserId + ".db",
                null, DB_VERSION_10);
    }

    /**
     * Version passed to SQLiteOpenHelper; files created at version 1 go through onUpgrade when
     * first opened with this value.
     */
    private static final int DB_VERSION_10 = 2;
    public static final String LETTER = "letter";
    /**
     * onUpgrade fills each template's %s with a table name, e.g. "ALTER TABLE letter_7 ADD COLUMN
     * invite_gname TEXT ".
     */
    public static final String ADD_COLUMN_INVITE_GNAME = "ALTER TABLE %s ADD COLUMN invite_gname TEXT ";// 邀请的名字
    public static final String ADD_COLUMN_INVITE_GAVATAR = "ALTER TABLE %s ADD COLUMN invite_gavatar TEXT ";// 邀请的头像
    public static final String ADD_COLUMN_INVITE_GID = "ALTER TABLE %s ADD COLUMN invite_gid TEXT ";// 邀请的groupId

    public static final String ADD_COLUMN_EXT_STRING1 = "ALTER TABLE %s ADD COLUMN ext_string1 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING2 = "ALTER TABLE %s ADD COLUMN ext_string2 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING3 = "ALTER TABLE %s ADD COLUMN ext_string3 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING4 = "ALTER TABLE %s ADD COLUMN ext_string4 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING5 = "ALTER TABLE %s ADD COLUMN ext_string5 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING6 = "ALTER TABLE %s ADD COLUMN ext_string6 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING7 = "ALTER TABLE %s ADD COLUMN ext_string7 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING8 = "ALTER TABLE %s ADD COLUMN ext_string8 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING9 = "ALTER TABLE %s ADD COLUMN ext_string9 TEXT ";
    public static final String ADD_COLUMN_EXT_STRING10 = "ALTER TABLE %s ADD COLUMN ext_string10 TEXT ";

    public static final String ADD_COLUMN_EXT_INT1 = "ALTER TABLE %s ADD COLUMN ext_int1 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT2 = "ALTER TABLE %s ADD COLUMN ext_int2 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT3 = "ALTER TABLE %s ADD COLUMN ext_int3 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT4 = "ALTER TABLE %s ADD COLUMN ext_int4 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT5 = "ALTER TABLE %s ADD COLUMN ext_int5 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT6 = "ALTER TABLE %s ADD COLUMN ext_int6 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT7 = "ALTER TABLE %s ADD COLUMN ext_int7 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT8 = "ALTER TABLE %s ADD COLUMN ext_int8 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT9 = "ALTER TABLE %s ADD COLUMN ext_int9 INTEGER DEFAULT 0";
    public static final String ADD_COLUMN_EXT_INT10 = "ALTER TABLE %s ADD COLUMN ext_int10 INTEGER DEFAULT 0";

    /**
     * All 23 column additions run in this order for each table; SQLite rejects adding a column
     * that already exists, so each must be new to the tables being upgraded.
     */
    public static final String[] UPDATE_COLUMNS = new String[]{
            ADD_COLUMN_INVITE_GNAME,
            ADD_COLUMN_INVITE_GAVATAR,
            ADD_COLUMN_INVITE_GID,
            ADD_COLUMN_EXT_STRING1,
            ADD_COLUMN_EXT_STRING2,
            ADD_COLUMN_EXT_STRING3,
            ADD_COLUMN_EXT_STRING4,
            ADD_COLUMN_EXT_STRING5,
            ADD_COLUMN_EXT_STRING6,
            ADD_COLUMN_EXT_STRING7,
            ADD_COLUMN_EXT_STRING8,
            ADD_COLUMN_EXT_STRING9,
            ADD_COLUMN_EXT_STRING10,
            ADD_COLUMN_EXT_INT1,
            ADD_COLUMN_EXT_INT2,
            ADD_COLUMN_EXT_INT3,
            ADD_COLUMN_EXT_INT4,
            ADD_COLUMN_EXT_INT5,
            ADD_COLUMN_EXT_INT6,
            ADD_COLUMN_EXT_INT7,
            ADD_COLUMN_EXT_INT8,
            ADD_COLUMN_EXT_INT9,
            ADD_COLUMN_EXT_INT10
    };

    /**
     * Creates no tables; a new file starts empty at version 2, so onUpgrade's column additions
     * never run for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
         *  数据库升级,本地消息表新增字段
         *  大邀请名字：invite_gname
         *  大邀请头像：invite_gavatar
         *  大邀请id：invite_gid
         *  扩充字段：ext_string1-ext_string10
         *  扩充字段：ext_int1-ext_int10
         */
        if (oldVersion < DB_VERSION_10) {
            Logger.log("*****************数据库升级 begin****************");
            // AND binds tighter than OR, so this matches tables named like "letter_%" plus any
            // entry named like "letter_group_%", whatever its type.
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name like 'letter_%' or name like 'letter_group_%'",
                    null);
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                Logger.log("升级" + tableName);
                // Each matched table receives every statement of UPDATE_COLUMNS; the ext_int
                // columns default to 0 and the text columns to null.
                for (String UPDATE_COLUMN : UPDATE_COLUMNS) {
                    String temp = String.format(UPDATE_COLUMN, tableName);
                    Logger.log("新增列：" + temp);
                    db.execSQL(temp);
                }
            }
            Logger.log("*****************数据库升级 end****************");
        }
    }
}
