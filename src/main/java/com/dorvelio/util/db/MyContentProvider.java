package com.dorvelio.util.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

@SuppressWarnings("unused")
public abstract class MyContentProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    public void setDbHelper(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public String getType(Uri uri) {
        UriRequest request = new UriRequest(uri, null, null);
        return TextUtils.isEmpty(request.selection)
                ? ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + request.table
                : ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + request.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        RawQuery rawQuery = RawQuery.fromUri(uri);
        Cursor cursor;
        if (rawQuery != null) {
            cursor = queryRaw(uri, rawQuery.rawSql, selectionArgs);
        } else {
            UriRequest request = new UriRequest(uri, selection, selectionArgs);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(request.table);
            cursor = null;
            try {
                cursor = builder.query(dbHelper.getWritableDatabase(),
                        projection, request.selection, request.selectionArgs, null, null, sortOrder);
                if (cursor != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
            } catch (Exception e) {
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
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, args);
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
        Uri resultUri = null;
        UriRequest request = new UriRequest(uri);
        try {
            long id = dbHelper.getWritableDatabase().insert(request.table, null, values);
            if (id <= 0) return null;
            resultUri = ContentUris.withAppendedId(uri, id);
            notifyChange2(resultUri);
        } catch (Exception e) {
            // A failed notification still returns the inserted row's uri
            if (resultUri == null) resultUri = uri;
            Log.i("MyContentProvider", "insert : " + e.toString());
        }
        return resultUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        UriRequest request = new UriRequest(uri);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (ContentValues value : values) if (db.insert(request.table, null, value) < 0) return count;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("MyContentProvider", "bulkInsert : " + e.toString());
        } finally {
            // Rolls back unless the transaction was marked successful
            if (db != null && db.inTransaction()) db.endTransaction();
        }
        notifyChange2(uri);
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriRequest request = new UriRequest(uri, selection, selectionArgs);
        int count = 0;
        try {
            count = dbHelper.getWritableDatabase().delete(request.table, request.selection,
                    request.selectionArgs);
            notifyChange2(uri);
        } catch (Exception e) {
            Log.i("MyContentProvider", "delete : " + e.toString());
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        UriRequest request = new UriRequest(uri, selection, selectionArgs);
        int count = 0;
        try {
            count = dbHelper.getWritableDatabase().update(request.table, values,
                    request.selection, request.selectionArgs);
            notifyChange2(uri);
        } catch (Exception e) {
            Log.i("MyContentProvider", "update : " + e.toString());
        }
        return count;
    }

    private void notifyChange2(Uri uri) {
        String v = uri.getQueryParameter("notify");
        if (v == null || "true".equals(v)) getContext().getContentResolver().notifyChange(uri, null);
    }

    static class UriRequest {
        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        @SuppressWarnings("WeakerAccess")
        UriRequest(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().size() == 1) {
                this.table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection))
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                this.table = uri.getPathSegments().get(0);
                this.selection = "_id=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            } else {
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
            String rawQuery = uri.getQueryParameter("raw_query");
            return TextUtils.isEmpty(rawQuery) ? null : new RawQuery(rawQuery);
        }
    }

}
