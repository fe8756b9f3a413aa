/*
 * A content provider whose only job is starting the push SDK: when the platform creates it, it
 * calls TclPusher.init with the provider's context. Every data operation is a stub that returns
 * null or zero.
 */
package com.ralsadex.mibc.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import com.ralsadex.mibc.library.utils.PLog;

public class InitProvider extends ContentProvider {

    private static final String TAG = "InitProvider";

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // super.attachInfo stores the context and then calls onCreate, so TclPusher.init runs
        // during this call.
        super.attachInfo(context, info);
    }
    @Override
    public boolean onCreate() {

        PLog.i(TAG,"start init push sdk");
        TclPusher.init(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries, type lookups, inserts, deletes and updates all do nothing and return null or
        // zero.
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
