package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The "store" action of an ad click: invalidated by the packages and rule its uri names.
 */
public class e implements d.a_2 {

    private static final String TAG = e.class.getSimpleName();

    private final Uri uri;

    public e(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri,
            Map<String, String> trackingParameters) {
        this.uri = uri;
    }

    @Override
    public c a() {
        return c.a(uri.getQueryParameter("invalidation_behavior"));
    }

    @Override
    public Collection<String> b() {
        String packages = uri.getQueryParameter("invalidation_packages");
        if (TextUtils.isEmpty(packages)) {
            return null;
        }
        try {
            return d.a(new JSONArray(packages));
        } catch (JSONException ex) {
            Log.w(TAG, "Unable to parse the packages of the store action.", ex);
            return null;
        }
    }

    @Override
    public String c() {
        return uri.getQueryParameter("invalidation_report_url");
    }

}
