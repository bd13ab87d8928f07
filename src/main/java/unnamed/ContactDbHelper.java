package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The contact database behind GQContractProvider (content://com.dorvelio.provider/...):
 * friends (contract), private circles (gqgroup), the unread counters (message_count), the
 * conversation list (recent_message), system messages and circle trend counts.
 * Contact and circle rows are unique per owner, so saving a known one replaces it.
 */
public class ContactDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "contact.db";
    /**
     * Raising it calls onUpgrade, which leaves existing tables as they are.
     */
    private static final int DB_VERSION = 1;

    /**
     * Built with the application context, so the shared helper holds no activity.
     */
    private static ContactDbHelper sInstance;

    public static synchronized ContactDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private ContactDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE deletes the old row and inserts a new one, so saving a known friend
        // for the same owner gives it a new _id.
        db.execSQL("CREATE TABLE contract (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL,"
                + " owner_uid INTEGER NOT NULL DEFAULT 0, nickname TEXT, avatar TEXT, intro TEXT,"
                + " relation INTEGER DEFAULT 0, first_letter TEXT,"
                + " UNIQUE (owner_uid, uid) ON CONFLICT REPLACE)");
        // Same rule for circles: one row per (owner_uid, gid), with the last save kept.
        db.execSQL("CREATE TABLE gqgroup (_id INTEGER PRIMARY KEY AUTOINCREMENT, gid INTEGER NOT NULL,"
                + " owner_uid INTEGER NOT NULL DEFAULT 0, q_name TEXT, avatar TEXT, intro TEXT,"
                + " follow INTEGER DEFAULT 0, status INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                + " update_time INTEGER DEFAULT 0, first_letter TEXT,"
                + " UNIQUE (owner_uid, gid) ON CONFLICT REPLACE)");
        // One counter row per uid. With no conflict clause, a second insert for the same uid fails
        // instead of replacing.
        db.execSQL("CREATE TABLE message_count (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL UNIQUE,"
                + " liken INTEGER DEFAULT 0, fansn INTEGER DEFAULT 0, comn INTEGER DEFAULT 0,"
                + " askn INTEGER DEFAULT 0, at_me INTEGER DEFAULT 0, sys_msg INTEGER DEFAULT 0,"
                + " local_single_chat INTEGER DEFAULT 0, local_group_chat INTEGER DEFAULT 0,"
                + " group_trend INTEGER DEFAULT 0)");
        // One conversation per owner, peer and chat type. A duplicate insert fails here, so an
        // existing conversation has to be updated.
        db.execSQL("CREATE TABLE recent_message (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " ownerid INTEGER NOT NULL, uid INTEGER NOT NULL, chat_type INTEGER NOT NULL DEFAULT 0,"
                + " from_uid INTEGER, nickname TEXT, avatar TEXT, content TEXT,"
                + " msg_type INTEGER, last_msg_type INTEGER, msg_id INTEGER, last_msg_id INTEGER,"
                + " unread_count_local INTEGER DEFAULT 0, unread_count INTEGER DEFAULT 0,"
                + " update_time INTEGER DEFAULT 0, extra TEXT,"
                + " UNIQUE (ownerid, uid, chat_type))");
        // No unique key, so the same msg_id can be stored more than once.
        db.execSQL("CREATE TABLE system_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerid INTEGER,"
                + " msg_id INTEGER, content TEXT, url TEXT, flag INTEGER DEFAULT 0,"
                + " createtime INTEGER DEFAULT 0, isread INTEGER DEFAULT 0)");
        // gid is the key: saving a circle's count replaces the earlier one.
        db.execSQL("CREATE TABLE group_trend (gid INTEGER PRIMARY KEY ON CONFLICT REPLACE,"
                + " trend_count INTEGER DEFAULT 0)");
    }

    /**
     * Called only when DB_VERSION rises above the stored version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
