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

    @Override
    public boolean onCreate()
    {
        // The helper must be set before onCreate returns; returning true reports the provider as
        // loaded.
        setDbHelper(new MainDatabaseHelper(getContext()));
        return true;
    }
}
