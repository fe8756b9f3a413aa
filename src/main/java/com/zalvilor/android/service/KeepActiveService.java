/*
 * Background service that counts system time-tick broadcasts, which arrive once a minute, and
 * after every 60 ticks sends a broadcast whose action comes from a string resource. The receiver
 * is registered in onCreate and unregistered in onDestroy. onDestroy then asks for the service to
 * start again if the running-service check does not find it.
 */
package com.zalvilor.android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.zalvilor.android.hicamera.R;

public class KeepActiveService extends Service {
    private int tickCount = 0;
    private TickReceiver tickReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tickReceiver = new TickReceiver();
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public static void startIfNotRunning(Context context) {
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, KeepActiveService.class));
        }
    }

    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Scans every running service by class name and returns false when none of them match.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.zalvilor.android.hicamera.keepactive.KeepActiveService".equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(tickReceiver);
        super.onDestroy();
        startIfNotRunning(getApplicationContext());
    }

    private class TickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tickCount++;
            // Reached once every 60 minute ticks, which is about once an hour. The counter
            // restarts from zero.
            if (tickCount == 60) {
                tickCount = 0;
                sendBroadcast(new Intent().setAction(getString(R.string.action_keep_app_active)));
            }
        }
    }
}
