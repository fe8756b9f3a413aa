/*
 * Carries one playback event code over the notification bus: pause, resume or completion of a
 * track.
 */
package com.zalvilor.android.hicamera.audio;

public class AudioEvent {
    public static final int EVENT_PAUSE = 0x30;
    public static final int EVENT_COMPLETION = 0x20;
    public static final int EVENT_RESUME = 0x40;
    public int eventCode;

    public AudioEvent(int eventCode) {
        this.eventCode = eventCode;
    }
}
