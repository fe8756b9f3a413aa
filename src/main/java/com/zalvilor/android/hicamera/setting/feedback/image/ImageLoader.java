/*
 * Abstracts loading an image file or path into an ImageView, with optional placeholder and error
 * drawables.
 */
package com.zalvilor.android.hicamera.setting.feedback.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoader {

    void load(Context context, ImageView imageView, File imagePath, LoadOptions options);

    void load(Context context, ImageView imageView, String imagePath, LoadOptions options);

    void load(ImageView imageView, String imagePath, LoadOptions options);

    /**
     * Resource ids, width and height default to 0, and config defaults to ARGB_8888.
     */
    class LoadOptions {

        public int placeholderResId;
        public int errorResId;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public int width;
        public int height;
    }

}
