package com.facebook.ads.internal.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The "store" action: opens the advertised app's page in the app store.
 */
public class e implements d.a_2 {

    private static final String TAG = e.class.getSimpleName();

    private final Context context;
    private final com.facebook.ads.internal.m.c listener;
    private final String source;
    private final Uri uri;
    private final Map<String, String> trackingParameters;

    public e(Context context, com.facebook.ads.internal.m.c listener, String source, Uri uri,
            Map<String, String> trackingParameters) {
        this.context = context;
        this.listener = listener;
        this.source = source;
        this.uri = uri;
        this.trackingParameters = trackingParameters;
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

    public void execute() {
        listener.a(source, trackingParameters);
        String storeUrl = uri.getQueryParameter("store_url");
        if (TextUtils.isEmpty(storeUrl)) {
            storeUrl = "market://details?id=" + uri.getQueryParameter("store_id");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "No app store to open " + intent.getData(), ex);
        }
    }
}
