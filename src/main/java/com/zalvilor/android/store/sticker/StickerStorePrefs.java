/*
 * Stores two boolean flags in SharePrefs for the store screen: whether the my-bag guide may be
 * shown, and whether the bag button was ever tapped. Both read as false until they are written.
 */
package com.zalvilor.android.store.sticker;

import android.content.Context;

import com.zalvilor.android.hicamera.share.SharePrefs;

public class StickerStorePrefs {
    public static void setGuideShown(Context context, boolean show) {
        SharePrefs.putBoolean(context, "hawk_store_guide_show", show);
    }

    public static boolean isGuideShown(Context ctx) {
        return SharePrefs.getBoolean2(ctx, "hawk_store_guide_show", false);
    }

    public static void setMyBagClicked(Context context, boolean clicked) {
        SharePrefs.putBoolean(context, "hawk_store_mybag_click", clicked);
    }

    public static boolean isMyBagClicked(Context ctx) {
        return SharePrefs.getBoolean2(ctx, "hawk_store_mybag_click", false);
    }
}
