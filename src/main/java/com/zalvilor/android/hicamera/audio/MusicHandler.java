/*
 * Plays mask music through AudioServiceController: the mask's normal track via playNormalMusic,
 * and a track chosen by onFaceAction when a face action matches an item's event. A completion
 * event received from NotificationCenter clears the playing state and starts the normal track
 * again. Pause and resume only publish events for the audio side to act on. setMaskId and
 * setMusicItems must be called first, because every file path is built from maskId and the item's
 * fileName.
 */
package com.zalvilor.android.hicamera.audio;

import android.content.Context;
import android.util.Log;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.camera.mask.data.model.MateriaMusic;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

/**
 * 背景音乐播放器
 */

public class MusicHandler implements CameraDisplay.FaceActionListener {
    private final static String LOG_TAG = "MusicHandler";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private OnMusicChangeListener listener;
    private MateriaMusic[] musicItems;
    private Context appContext;
    private String maskId;
    private String musicFolder;
    /**
     * Process-wide instance set by getInstance; the constructor is public, so other instances can
     * still exist and each one subscribes on its own.
     */
    private static MusicHandler instance = null;
    // 1: 正在播放普通音乐, 2: 正在播放表情音乐
    private int playSource = STATE_IDLE;

    /**
     * Tracks whether eventSubscriber is registered. stop clears it, and playNormalMusic, pause and
     * resume register again when it is false.
     */
    private boolean isSubscribed = false;

    private int playState = STATE_IDLE;

    /**
     * Locks on the class so that only one instance is created; later calls ignore their context
     * argument.
     */
    public static MusicHandler getInstance(Context context) {
        synchronized (MusicHandler.class) {
            if (instance == null) {
                instance = new MusicHandler(context);
            }
        }
        return instance;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
        // Resets only playState; playSource and musicItems keep their old values.
        playState = STATE_IDLE;//状态恢复初始化
    }

    private Subscriber<AudioEvent> eventSubscriber = new Subscriber<AudioEvent>() {
        @Override
        public void onEvent(AudioEvent audioEvent) {
            // Only completion events are handled here; the pause and resume events this class
            // publishes go to the same channel but are filtered out.
            if (audioEvent != null && AudioEvent.EVENT_COMPLETION == audioEvent.eventCode) {
                onMusicEvent(audioEvent);
            }
        }
    };

    public MusicHandler(Context context) {
        // Keeps the application context rather than the caller's context, since the instance can
        // live for the whole process.
        appContext = context.getApplicationContext();
        isSubscribed = true;
        NotificationCenter.defaultCenter().subscriber(AudioEvent.class, eventSubscriber);
    }

    public void playNormalMusic() {
        if (!isSubscribed) {
            isSubscribed = true;
            NotificationCenter.defaultCenter().subscriber(AudioEvent.class, eventSubscriber);
        }
        if (musicItems != null && musicItems.length > 0) {
            // Every item whose event is NORMAL_MUSIC stops the current track and starts its own,
            // so with two such items the last one ends up playing. With no match, nothing changes.
            for (int i = 0; i < musicItems.length; i++) {
                if (musicItems[i].event == MateriaMusic.NORMAL_MUSIC) {
                    String musicMp3 = HiApplication.externalFilesPath + "/mask_new/" + maskId + "/music/" + musicItems[i].fileName;
                    playSource = STATE_PLAYING;
                    AudioServiceController.stopMusic(appContext);
                    if (listener != null) {
                        listener.onMusicNameChanged(musicItems[i].name);
                    }
                    playState = STATE_PLAYING;
                    AudioServiceController.startMusic(appContext, true, musicMp3);
                }
            }
        }
    }

    public void setMusicItems(MateriaMusic[] items) {
        musicItems = items;
    }

    public void setListener(OnMusicChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onFaceAction(long faceAction) {
        Log.i(LOG_TAG, "face action: " + faceAction);
        // playSource STATE_PAUSED marks face-action music in progress, so further actions are
        // ignored until onMusicEvent clears it.
        if (playSource != STATE_PAUSED) {//表情音乐播放中时，不再重新触发表情音乐
            if (musicItems != null) {
                for (int k = 0; k < musicItems.length; ++k) {
                    // Compares the long action with each item's event, and the last matching item
                    // wins.
                    if (musicItems[k] != null && musicItems[k].event == faceAction) {
                        String musicMp3 = HiApplication.externalFilesPath + "/mask_new/" + maskId + "/music/" + musicItems[k].fileName;
                        playSource = STATE_PAUSED;
                        if (listener != null) {
                            listener.onMusicNameChanged(musicItems[k].name);
                        }
                        playState = STATE_PLAYING;
                        AudioServiceController.stopMusic(appContext);
                        AudioServiceController.startMusic(appContext, false, musicMp3);
                    }
                }
            }
        }
    }

    public void pause() {
        Log.i("music", "MusicHandler Pause");
        if (!isSubscribed) {
            isSubscribed = true;
            NotificationCenter.defaultCenter().subscriber(AudioEvent.class, eventSubscriber);
        }
        AudioEvent audioEvent = new AudioEvent(AudioEvent.EVENT_PAUSE);
        // Only sets playState locally; whether playback actually pauses depends on whoever
        // receives the event.
        NotificationCenter.defaultCenter().publish(audioEvent);
        playState = STATE_PAUSED;//暂停
    }

    public void resume() {
        if (!isSubscribed) {
            isSubscribed = true;
            NotificationCenter.defaultCenter().subscriber(AudioEvent.class, eventSubscriber);
        }
        AudioEvent audioEvent = new AudioEvent(AudioEvent.EVENT_RESUME);
        NotificationCenter.defaultCenter().publish(audioEvent);
        playState = STATE_PLAYING;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    public void stop() {
        AudioServiceController.stopMusic(appContext);
        if (listener != null) {
            listener.onMusicNameChanged(null);
        }
        isSubscribed = false;
        playState = STATE_IDLE;
        // After this, completion events are no longer received until one of the re-subscribing
        // methods runs.
        NotificationCenter.defaultCenter().unsubscribe(AudioEvent.class, eventSubscriber);
    }

    public void onMusicEvent(AudioEvent musicEvent) {
        // 更新播放状态
        Log.i(LOG_TAG, "onEvent: " + System.currentTimeMillis());
        playState = STATE_IDLE;
        // playNormalMusic runs before the check below. If a normal track exists, it sets
        // playSource to STATE_PLAYING and the reset is skipped; otherwise playSource stays
        // STATE_PAUSED and is reset to STATE_IDLE.
        playNormalMusic();
        if (playSource == STATE_PAUSED) {//表情音乐播放结束后，更新表情音乐状态，防止再次播放普通音乐时仍是表情播放完毕的状态
            playSource = STATE_IDLE;
        }
    }

    public interface OnMusicChangeListener {
        /**
         * Receives the new track name, or null when stop ends playback.
         */
        void onMusicNameChanged(String musicName);
    }

}
