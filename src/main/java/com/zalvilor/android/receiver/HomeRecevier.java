package com.zalvilor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.framework.log.NLog;

/**
 * Home 键监听
 * Hears the Home key: the system's close-dialogs broadcast with the reason "homekey".
 */
public class HomeRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            if (NLog.isDebug()) {
                NLog.v("HomeRecevier", "homekey");
            }
        }
    }
}
