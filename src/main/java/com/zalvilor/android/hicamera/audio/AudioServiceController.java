/*
 * Starts and stops AudioPlayerService through intents; the extra keys must match those read in its
 * onStartCommand.
 */
package com.zalvilor.android.hicamera.audio;

import android.content.Context;
import android.content.Intent;

public class AudioServiceController {

    public static void startMusic(Context context, boolean isLooping, String musicPath) {
        Intent startIntent = new Intent(context, AudioPlayerService.class);
        startIntent.putExtra("music_path",musicPath);
        startIntent.putExtra("music_mode", isLooping);
        context.startService(startIntent);
    }

    public static void stopMusic(Context context) {
        Intent stopIntent = new Intent(context, AudioPlayerService.class);
        // Stopping destroys the service, which releases its player and drops its event
        // subscription.
        context.stopService(stopIntent);
    }


}
