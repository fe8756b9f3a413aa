package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * The "passthrough" action of an ad click (the ad itself handles it): it is never invalidated.
 */
public class h extends i {

    public h(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri,
            Map<String, String> trackingParameters) {
        super(context, listener, source, uri);
    }
}
