package com.dorvelio.base.db;

import android.net.Uri;

import com.dorvelio.util.db.MyContentProvider;

import unnamed.MainDatabaseHelper;

public class BaseContentProvider extends MyContentProvider
{
    public static Uri buildUri(String path)
    {
        // The authority is fixed here, so every path built by this helper shares the same provider
        // authority.
        return Uri.parse("content://com.dorvelio/" + path);
    }

    /** uri with notify=true/false: whether a write through it notifies its observers. */
    public static Uri buildUri(Uri uri, boolean notify) {
        return uri.buildUpon().appendQueryParameter("notify", String.valueOf(notify)).build();
    }

    /**
     * uri carrying a raw SQL statement: a query through it runs the SQL as the query, an update
     * runs it as the statement (values are ignored; selectionArgs bind its "?").
     */
    public static Uri rawQueryUri(Uri uri, String sql) {
        return uri.buildUpon().appendQueryParameter("raw_query", sql).build();
    }

    public static Uri buildRawUri(Uri uri, String sql) {
        return rawQueryUri(uri, sql);
    }

    public static Uri buildRawSqlUri(Uri uri, String sql) {
        return rawQueryUri(uri, sql);
    }

    @Override
    public boolean onCreate()
    {
        // The helper must be set before onCreate returns; returning true reports the provider as
        // loaded.
        setDbHelper(new MainDatabaseHelper(getContext()));
        return true;
    }
}
