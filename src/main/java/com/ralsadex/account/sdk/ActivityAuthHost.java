/*
 * Adapts an Activity to AuthHost by passing startActivityForResult straight to that Activity, so
 * its results come back to that Activity's onActivityResult. AuthRequest creates this host when it
 * is built with a real Activity.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Intent;

final class ActivityAuthHost implements AuthHost {
    final AuthRequest request;
    final Activity activity;

    ActivityAuthHost(AuthRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
