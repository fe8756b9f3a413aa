/*
 * Turns an ad click URI into an action object chosen by the URI's authority. "store" (without
 * video_url), "open_link" and "passthrough" map to e, g and h; any other authority falls back to
 * i. Before choosing, JSON in the "data" query parameter is copied into the caller's tracking map,
 * so the map changes even when a store link returns null. A second helper tells whether an action
 * name is store or open_link, ignoring case.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    /**
     * Log tag for the JSON parse warning.
     */
    private static final String a = b.class.getSimpleName();

    @Nullable
    public static d.a_2 a(
            Context context,
            com.facebook.ads.internal.m.c adInternalgetVideoListener,
            String sourceLogString,
            Uri uri,
            Map<String, String> trackingParameters) {
        if (uri == null) {
            return null;
        }

        String host = uri.getAuthority();
        String videoUrl = uri.getQueryParameter("video_url");

        // trackingParameters must be non-null and mutable. Each key overwrites an equal key
        // already in it. A malformed payload is only logged, and keys copied before the failure
        // stay in the map.
        if (!TextUtils.isEmpty(uri.getQueryParameter("data"))) {
            try {
                JSONObject jsonData = new JSONObject(uri.getQueryParameter("data"));
                Iterator<String> keys = jsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonData.getString(key);
                    trackingParameters.put(key, value);
                }
            } catch (JSONException e) {
                Log.w(a, "Unable to parse json data in AdActionFactory.", e);
            }
        }

        // Switching on a null String throws NullPointerException, so uri needs an authority.
        // Matching is case-sensitive.
        switch (host) {
            case "store":
                if (videoUrl != null) {
                    // store links that carry a video url produce no action
                    return null;
                } else {
                    return new e(
                            context,
                            adInternalgetVideoListener,
                            sourceLogString,
                            uri,
                            trackingParameters);
                }
            case "open_link":
                return new g(
                        context,
                        adInternalgetVideoListener,
                        sourceLogString,
                        uri,
                        trackingParameters);
            case "passthrough":
                return new h(
                        context,
                        adInternalgetVideoListener,
                        sourceLogString,
                        uri,
                        trackingParameters);
        }

        // Reached by any other authority, including "STORE". Unlike the others, i receives no
        // tracking map.
        return new i(
                context,
                adInternalgetVideoListener,
                sourceLogString,
                uri);
    }

    /**
     * Case-insensitive, unlike the switch above: "STORE" passes here but falls to i there.
     * "passthrough" is not included.
     */
    public static boolean a(String action) {
        return "store".equalsIgnoreCase(action) || "open_link".equalsIgnoreCase(action);
    }
}
