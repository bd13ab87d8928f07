/*
 * Maps content URIs onto tables of an SQLite database obtained from getDatabaseHelper(), which by
 * default is the helper passed to setDbHelper. Each request goes through buildQueryParams, which
 * uses UriRequest to turn a one-segment path into a whole table and a two-segment path into the
 * single row with that _id. A non-empty "raw_query" URI parameter, read by RawQuery, sends query
 * and update straight to SQL instead. Every write first passes checkWritable, and after a change
 * notifyChange2 notifies observers. URI errors are thrown to the caller, but database failures are
 * logged and returned as null or 0.
 */
package com.dorvelio.util.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

@SuppressWarnings("unused")
public abstract class MyContentProvider extends ContentProvider {
    /**
     * Null until setDbHelper is called; while it is null, each database call below fails inside
     * its try block and the request returns null or 0.
     */
    private SQLiteOpenHelper dbHelper;

    public void setDbHelper(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * The tables and row selection of one request. table is written by insert, update and delete;
     * tables is the FROM clause of a query and may be a join.
     */
    public static class QueryParams {
        public String table;
        public String tables;
        public String idColumn;
        /**
         * Table-qualified id column, e.g. "notes._id" for table "notes".
         */
        public String qualifiedIdColumn;
        public String selection;
    }

    /** The database of this provider; a subclass may hand out its own. */
    protected SQLiteOpenHelper getDatabaseHelper() {
        return dbHelper;
    }

    /** A read-only provider refuses insert, update and delete. */
    protected boolean isReadOnly() {
        return false;
    }

    /**
     * Table per URI: "table" for all rows, "table/#" for the row with that _id. Subclasses with
     * other paths map them here.
     */
    protected QueryParams buildQueryParams(Uri uri, String selection, String[] selectionArgs) {
        // UriRequest throws on a bad path or on a selection with an item URI; this is called
        // outside every try block, so those exceptions reach the caller.
        UriRequest request = new UriRequest(uri, selection, selectionArgs);
        QueryParams params = new QueryParams();
        params.table = request.table;
        params.tables = request.table;
        params.idColumn = "_id";
        params.qualifiedIdColumn = request.table + "._id";
        params.selection = request.selection;
        return params;
    }

    private void checkWritable(Uri uri) {
        if (isReadOnly()) throw new UnsupportedOperationException("Read-only provider: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Only a two-segment URI gets a selection ("_id=N"), so it maps to the item type, e.g.
        // "vnd.android.cursor.item/notes"; a one-segment URI maps to the dir type.
        UriRequest request = new UriRequest(uri, null, null);
        return TextUtils.isEmpty(request.selection)
                ? ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + request.table
                : ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + request.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A raw query wins: projection, selection and sortOrder are ignored and only selectionArgs
        // are bound to it.
        RawQuery rawQuery = RawQuery.fromUri(uri);
        Cursor cursor;
        if (rawQuery != null) {
            cursor = queryRaw(uri, rawQuery.rawSql, selectionArgs);
        } else {
            QueryParams request = buildQueryParams(uri, selection, selectionArgs);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(request.tables);
            cursor = null;
            try {
                // Reads go through the writable database as well.
                cursor = builder.query(getDatabaseHelper().getWritableDatabase(),
                        projection, request.selection, selectionArgs, null, null, sortOrder);
                // Registering the request URI lets notifyChange2 on the same URI refresh this
                // cursor's observers.
                if (cursor != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
            } catch (Exception e) {
                // A failed query is logged, and the caller gets null rather than an exception.
                Log.i("MyContentProvider", "query : " + e.toString());
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return cursor;
    }

    private Cursor queryRaw(Uri uri, String sql, String[] args) {
        Cursor cursor = null;
        try {
            // The cursor is tied to the full URI, including its raw_query parameter.
            cursor = getDatabaseHelper().getWritableDatabase().rawQuery(sql, args);
            if (cursor != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            Log.i("MyContentProvider", "query : " + e.toString());
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkWritable(uri);
        Uri resultUri = null;
        QueryParams request = buildQueryParams(uri, null, null);
        try {
            // SQLiteDatabase.insert returns -1 on failure, and any id of 0 or below is treated as
            // no row.
            long id = getDatabaseHelper().getWritableDatabase().insert(request.table, null, values);
            if (id <= 0) return null;
            // A table URI plus id 7 becomes ".../notes/7", which is also the URI that is notified.
            resultUri = ContentUris.withAppendedId(uri, id);
            notifyChange2(resultUri);
        } catch (Exception e) {
            // A failed notification still returns the inserted row's uri
            Log.i("MyContentProvider", "insert : " + e.toString());
            if (resultUri == null) return null;
        }
        return resultUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        checkWritable(uri);
        int count = 0;
        QueryParams request = buildQueryParams(uri, null, null);
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            // The first failed insert returns 0 from inside the try; the finally block then ends
            // the transaction unmarked, so all earlier rows roll back and nothing is notified.
            for (ContentValues value : values) if (db.insert(request.table, null, value) < 0) return count;
            db.setTransactionSuccessful();
            // Set only after the transaction is marked successful, so the result is all rows or 0.
            count = values.length;
        } catch (Exception e) {
            Log.i("MyContentProvider", "bulkInsert : " + e.toString());
        } finally {
            // Rolls back unless the transaction was marked successful
            if (db != null && db.inTransaction()) db.endTransaction();
        }
        // An empty array commits nothing and returns 0, so no notification is sent.
        if (count > 0) notifyChange2(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkWritable(uri);
        QueryParams request = buildQueryParams(uri, selection, selectionArgs);
        int count = 0;
        try {
            // For an item URI the selection is "_id=N" built by UriRequest; a table URI passes the
            // caller's selection through.
            count = getDatabaseHelper().getWritableDatabase().delete(request.table, request.selection,
                    selectionArgs);
            // Observers are notified even when no row matched.
            notifyChange2(uri);
        } catch (Exception e) {
            Log.i("MyContentProvider", "delete : " + e.toString());
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        checkWritable(uri);
        // A raw-SQL update ignores values and selection; only selectionArgs are bound.
        RawQuery rawQuery = RawQuery.fromUri(uri);
        if (rawQuery != null) {
            // A raw-SQL URI (BaseContentProvider.rawQueryUri) runs its statement as the update.
            int count = 0;
            try {
                SQLiteStatement statement = getDatabaseHelper().getWritableDatabase().compileStatement(rawQuery.rawSql);
                // Every argument is bound as a string, in order, to the statement's placeholders.
                if (selectionArgs != null) statement.bindAllArgsAsStrings(selectionArgs);
                count = statement.executeUpdateDelete();
                statement.close();
                // The query string is stripped so observers of the plain URI see the change.
                notifyChange2(uri.buildUpon().clearQuery().build());
            } catch (Exception e) {
                Log.i("MyContentProvider", "update raw : " + e.toString());
            }
            return count;
        }
        QueryParams request = buildQueryParams(uri, selection, selectionArgs);
        int count = 0;
        try {
            count = getDatabaseHelper().getWritableDatabase().update(request.table, values,
                    request.selection, selectionArgs);
            // As with delete, the notification is sent whatever the row count.
            notifyChange2(uri);
        } catch (Exception e) {
            Log.i("MyContentProvider", "update : " + e.toString());
        }
        return count;
    }

    private void notifyChange2(Uri uri) {
        // No "notify" parameter or exactly "true" notifies; any other value, including "TRUE" or
        // "false", suppresses it.
        String v = uri.getQueryParameter("notify");
        if (v == null || "true".equals(v)) getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Splits a URI path into the table and row filter; callers reach it through buildQueryParams
     * or getType.
     */
    static class UriRequest {
        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        @SuppressWarnings("WeakerAccess")
        UriRequest(Uri uri, String selection, String[] selectionArgs) {
            // "notes" keeps the caller's selection and args unchanged.
            if (uri.getPathSegments().size() == 1) {
                this.table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                // An item URI already fixes the row, so an extra WHERE clause is rejected.
                if (!TextUtils.isEmpty(selection))
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                this.table = uri.getPathSegments().get(0);
                // ContentUris.parseId reads the last segment as a long, so a non-numeric id throws
                // NumberFormatException.
                this.selection = "_id=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            } else {
                // Zero segments or more than two are rejected.
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        @SuppressWarnings("UnusedDeclaration")
        UriRequest(Uri uri) {
            if (uri.getPathSegments().size() != 1) {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
            this.table = uri.getPathSegments().get(0);
            this.selection = null;
            this.selectionArgs = null;
        }

    }

    static class RawQuery {
        final String rawSql;

        RawQuery(String rawSql) {
            this.rawSql = rawSql;
        }

        static RawQuery fromUri(Uri uri) {
            // A missing or empty parameter yields null, which sends the request down the normal
            // table path.
            String rawQuery = uri.getQueryParameter("raw_query");
            return TextUtils.isEmpty(rawQuery) ? null : new RawQuery(rawQuery);
        }
    }

}
