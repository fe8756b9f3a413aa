package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Collection;

/**
 * An action of a kind this version does not know: it does nothing.
 */
public class i implements d.a_2 {

    private static final String TAG = i.class.getSimpleName();

    private final Uri uri;

    public i(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri) {
        this.uri = uri;
    }

    @Override
    public c a() {
        return c.NONE;
    }

    @Override
    public Collection<String> b() {
        return null;
    }

    @Override
    public String c() {
        return null;
    }

    public void execute() {
        Log.w(TAG, "Unknown ad action: " + uri);
    }
}
