package com.dorvelio.chat.letterdb;

import android.database.sqlite.SQLiteDatabase;

/**
 * The letter tables of the signed-in user's database: letter_<uid> for a 1:1 conversation,
 * letter_group_<gid> for a circle. A table is created when its first letter is stored.
 */
public class LetterUtil {

    private static final String COLUMNS = LetterDao.LETTER.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + LetterDao.LETTER.TARGET_UID + " TEXT, "
            + LetterDao.LETTER.FROM_UID + " TEXT, "
            + LetterDao.LETTER.TO_UID + " TEXT, "
            + LetterDao.LETTER.CONTENT + " TEXT, "
            + LetterDao.LETTER.CREATETIME + " INTEGER, "
            + LetterDao.LETTER.FROM_NICKNAME + " TEXT, "
            + LetterDao.LETTER.FROM_AVATAR + " TEXT, "
            + LetterDao.LETTER.ISREAD + " INTEGER DEFAULT 0, "
            + LetterDao.LETTER.TYPE + " INTEGER, "
            + LetterDao.LETTER.SEND_STATE + " INTEGER, "
            + LetterDao.LETTER.RANDOW_NUM + " INTEGER, "
            + LetterDao.LETTER.IMGP + " TEXT, "
            + LetterDao.LETTER.WIDTH + " INTEGER DEFAULT 0, "
            + LetterDao.LETTER.HEIGHT + " INTEGER DEFAULT 0, "
            + LetterDao.LETTER.INVITE_GID + " TEXT, "
            + LetterDao.LETTER.INVITE_GAVATAR + " TEXT, "
            + LetterDao.LETTER.INVITE_GNAME + " TEXT";

    public static String getTableName(String uid) {
        return "letter_" + safe(uid);
    }

    public static String getGroupTableName(String gid) {
        return "letter_group_" + safe(gid);
    }

    public static void checkTable(String uid) {
        create(getTableName(uid));
    }

    public static void checkTableGroup(String gid) {
        create(getGroupTableName(gid));
    }

    /** an id goes into a table name, so only letters, digits and '_' are kept */
    private static String safe(String id) {
        return String.valueOf(id).replaceAll("[^0-9A-Za-z_]", "_");
    }

    private static void create(String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (").append(COLUMNS);
        for (int i = 1; i <= 10; i++) {
            sql.append(", ext_string").append(i).append(" TEXT");
        }
        for (int i = 1; i <= 10; i++) {
            sql.append(", ext_int").append(i).append(" INTEGER DEFAULT 0");
        }
        sql.append(')');
        SQLiteDatabase db = LetterDBHelper.getInstance().getWritableDatabase();
        db.execSQL(sql.toString());
    }
}
