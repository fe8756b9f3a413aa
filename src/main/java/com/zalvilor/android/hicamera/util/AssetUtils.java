package com.zalvilor.android.hicamera.util;

import android.content.Context;
import android.widget.ImageView;

public class AssetUtils {

    public static String[] listAssets(Context context, String path) {
        String[] list = null;
        try {
            // Any exception is swallowed, and null is returned in its place.
            list = context.getAssets().list(path);
        } catch (Exception e) {
        }
        return list;
    }

    public static void loadAssetImage(Context context, String folder, String filename, ImageView imageView, String type){
        String imageUrl = "file:///android_asset/" + folder + "/" + filename;
        // Only the exact string "crop" center-crops; any other type, including null, fits the
        // whole image inside the view.
        if("crop".equals(type)) {
            com.bumptech.glide.Glide.with(context).load(imageUrl).asBitmap().centerCrop().dontAnimate().into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context).load(imageUrl).asBitmap().fitCenter().dontAnimate().into(imageView);
        }
    }

}
