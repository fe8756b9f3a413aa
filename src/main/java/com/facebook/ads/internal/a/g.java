package com.facebook.ads.internal.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;
import java.util.Map;

/**
 * The "open_link" action: opens the ad's link in a browser.
 */
public class g implements d.a_2 {

    private static final String TAG = g.class.getSimpleName();

    private final Context context;
    private final com.facebook.ads.internal.m.c listener;
    private final String source;
    private final Uri uri;
    private final Map<String, String> trackingParameters;

    public g(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri,
            Map<String, String> trackingParameters) {
        this.context = context;
        this.listener = listener;
        this.source = source;
        this.uri = uri;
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
        String link = uri.getQueryParameter("link");
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "No app to open " + link, ex);
        }
    }
}
