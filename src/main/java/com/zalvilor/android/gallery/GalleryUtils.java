package com.zalvilor.android.gallery;

import android.content.Context;

/**
 * The gallery's screen helpers: SystemUtils' under the names the gallery adapters call.
 */
public class GalleryUtils extends SystemUtils {

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }
}
