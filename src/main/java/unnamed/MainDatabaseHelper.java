/*
 * Opens main.db at schema version 200000, and creates or upgrades the drafts table using
 * DraftSchema statements.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MainDatabaseHelper extends SQLiteOpenHelper {

    public MainDatabaseHelper(final Context context) {
        super(context, "main.db", null, 200000);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db,
            final int oldVersion,
            final int newVersion) {
        // Each step runs only for databases older than its threshold. A database at version 100000
        // runs all three statements in order. Any failure is swallowed, so the next statement
        // still runs.
        if (oldVersion < 100300) {
            try {
                db.execSQL(DraftSchema.DraftTable.addTagsColumnSql());
            } catch (Exception e) {
                // ignore it.
            }
        }
        if (oldVersion < 200000) {
            try {
                createTables(db);
            } catch (Exception e) {
                // ignore it.
            }
            try {
                db.execSQL(DraftSchema.DraftTable.addStickersColumnSql());
            } catch (Exception e) {
                // ignore it.
            }
        }
    }

    private void createTables(final SQLiteDatabase db) {
        db.execSQL(DraftSchema.DraftTable.createTableSql());
    }

}
