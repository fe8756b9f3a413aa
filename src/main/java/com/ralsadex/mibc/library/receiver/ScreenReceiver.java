package com.ralsadex.mibc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;

/**
 * When the screen comes on, the daily active log gets its chance to be sent.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            PLog.v("ScreenReceiver", "screen on");
            Stats.logActive(0);
        }
    }
}
