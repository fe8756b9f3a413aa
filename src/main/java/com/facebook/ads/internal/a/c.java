package com.facebook.ads.internal.a;

import android.text.TextUtils;

import java.util.Locale;

/**
 * When an ad's action is no longer valid: never, once one of its packages is installed, or while none is.
 */
public enum c {
    NONE,
    INSTALLED,
    NOT_INSTALLED;

    public static c a(String name) {
        if (TextUtils.isEmpty(name)) {
            return NONE;
        }
        try {
            return valueOf(name.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }
}
