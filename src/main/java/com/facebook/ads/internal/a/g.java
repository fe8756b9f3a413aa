package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * The "open_link" action of an ad click: it is never invalidated.
 */
public class g extends i {

    public g(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri,
            Map<String, String> trackingParameters) {
        super(context, listener, source, uri);
    }
}
