/*
 * Static access to two stored preferences, an on/off switch and a shown count, through the
 * application context, plus a static in-memory flag. setCount both stores the value and raises
 * countUpdated, which GifMarketing.shouldShow reads to block more shows for the rest of the
 * process.
 */
package com.zalvilor.android.hicamera.marketing;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;

public class GifMarketingSettings {
    public static final String SWITCH_KEY = "switch_gif_marketing";
    public static final String COUNT_KEY = "switch_gif_marketing_count";
    // Set once the count has been stored during this run
    public static boolean countUpdated = false;

    public static boolean isSwitchOn() {
        // Defaults to false, so the feature stays off until setSwitchOn(true) has been stored.
        return PreferenceUtils.getBoolean(HiApplication.getContext(),
                SWITCH_KEY, false);
    }

    public static void setSwitchOn(boolean value) {
        PreferenceUtils.putBoolean(HiApplication.getContext(),
                SWITCH_KEY, value);
    }

    public static void setCount(int value) {
        PreferenceUtils.putInt(HiApplication.getContext(),
                COUNT_KEY, value);
        countUpdated = true;
    }

    public static int getCount() {
        // Returns 0 when no count has been stored yet.
        return PreferenceUtils.getInt(HiApplication.getContext(),
                COUNT_KEY, 0);
    }
}
