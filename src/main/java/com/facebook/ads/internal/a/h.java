package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;
import java.util.Map;

/**
 * The "passthrough" action: the click is only reported, the ad itself handles it.
 */
public class h implements d.a_2 {

    private final com.facebook.ads.internal.m.c listener;
    private final String source;
    private final Map<String, String> trackingParameters;

    public h(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri,
            Map<String, String> trackingParameters) {
        this.listener = listener;
        this.source = source;
        this.trackingParameters = trackingParameters;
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
        listener.a(source, trackingParameters);
    }
}
