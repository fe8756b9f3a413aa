/*
 * Plays one audio file at a time in a started service and talks to the rest of the app only
 * through AudioEvent messages on the NotificationCenter bus. A start intent carries the file path
 * and looping flag; the player is reset, loaded and prepared asynchronously, and onPrepared begins
 * playback. Pause and resume arrive as events from other code, and completion of a non-looping
 * track is published back out as an event. The player and the subscription live from onCreate to
 * onDestroy.
 */
package com.zalvilor.android.hicamera.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

public class AudioPlayerService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String LOG_TAG = "AudioPlayerService";

    private MediaPlayer mediaPlayer;

    private Subscriber<AudioEvent> musicSubscriber = new Subscriber<AudioEvent>() {
        @Override
        public void onEvent(AudioEvent audioEvent) {
            // Null events are dropped; a completion event reaching this subscriber would match
            // neither branch of handlePlaybackEvent.
            if (audioEvent != null) {
                handlePlaybackEvent(audioEvent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "onCreate");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // This subscription pairs with the unsubscribe in onDestroy, so events drive this player
        // only while the service exists.
        NotificationCenter.defaultCenter().subscriber(AudioEvent.class, musicSubscriber);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The MediaPlayer has moved to the Prepared state, so we can start playing audio
        mediaPlayer.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "onStartCommand");
        String filePath = null;
        boolean isLooping = false;
        if(intent != null){
            filePath = intent.getStringExtra("music_path");
            isLooping = intent.getBooleanExtra("music_mode",false);
        }
        if (!TextUtils.isEmpty(filePath)) {
            try {
                // A new request is ignored while a track is playing; otherwise reset returns the
                // player to the idle state that setDataSource requires.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setLooping(isLooping);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "onDestroy");
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states such as idle; catching it lets
                // release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "stop skipped in current player state", e);
            }
            mediaPlayer.release();
        }
        NotificationCenter.defaultCenter().unsubscribe(AudioEvent.class, musicSubscriber);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(LOG_TAG, "onCompletion");
        // Looping tracks do not complete, so only one-shot tracks produce the completion event
        // that MusicHandler listens for to switch back to its normal track.
        if (!mp.isLooping()) {
            NotificationCenter.defaultCenter().publish(new AudioEvent(AudioEvent.EVENT_COMPLETION));
        }
    }

    private void handlePlaybackEvent(AudioEvent playbackEvent) {
        if (playbackEvent.eventCode == AudioEvent.EVENT_PAUSE) {
            mediaPlayer.pause();
        }
        if (playbackEvent.eventCode == AudioEvent.EVENT_RESUME) {
            mediaPlayer.start();
        }
    }
}
