/*
 * Lists the download states a mask can be in, each paired with a fixed integer code so a state can
 * be stored as a number and read back as the same constant.
 */
package com.zalvilor.android.hicamera.camera.mask;

import androidx.annotation.Keep;

/**
 * Download state
 *
 */
@Keep
public enum DownloadStatus {
    INIT(0),

    WAIT(1),

    DOWNLOADING(2),

    DOWNLOADED(3),

    FAILED(4);

    private int value = 0;

    DownloadStatus(int value) {
        this.value = value;
    }

    /**
     * Turns a stored code back into its constant. A code outside 0 to 4, such as -1 or 7, falls
     * back to INIT instead of throwing.
     */
    public static DownloadStatus valueOf(int value) {
        switch (value) {
            case 0:
                return DownloadStatus.INIT;
            case 1:
                return DownloadStatus.WAIT;
            case 2:
                return DownloadStatus.DOWNLOADING;
            case 3:
                return DownloadStatus.DOWNLOADED;
            case 4:
                return DownloadStatus.FAILED;

            default:
                return DownloadStatus.INIT;
        }
    }

    public int value() {
        return this.value;
    }
}
