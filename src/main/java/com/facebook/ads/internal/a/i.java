package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;

/**
 * An action of a kind this version does not know, and the base of those never invalidated.
 */
public class i implements d.a_2 {


    public i(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri) {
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

}
