/*
 * Logs a "keep_app_active" tracking event each time a broadcast reaches this receiver, with no
 * further handling.
 */
package com.zalvilor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;

public class KeepAppActiveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventTracker.getInstance().logEvent(context, "keep_app_active");
    }
}
