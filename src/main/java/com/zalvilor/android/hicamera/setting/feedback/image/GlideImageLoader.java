/*
 * Implements ImageLoader on top of Glide. Each overload fills in default options and starts an
 * asynchronous load into the given view.
 */
package com.zalvilor.android.hicamera.setting.feedback.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * @title 图片加载(Glide)
 * @description 为加载图片提供的工具
 */

public class GlideImageLoader implements ImageLoader {

    /**
     * Package-private, so only code in this package can create it, as ImageLoaderHolder does.
     */
    GlideImageLoader() {

    }

    @Override
    public void load(Context context, ImageView imageView, File imagePath, LoadOptions options) {

        if (options == null) {
            options = new LoadOptions();
        }

        // Glide is bound to the view's own context. A null options falls back to resource ids of 0
        // for the placeholder and error images.
        Glide.with(imageView.getContext()).load(imagePath).error(options.errorResId)
                .placeholder(options.placeholderResId).into(imageView);
    }

    @Override
    public void load(Context context, ImageView imageView, String imagePath, LoadOptions options) {
        if (options == null) {
            options = new LoadOptions();
        }
        Glide.with(imageView.getContext()).load(imagePath).error(options.errorResId)
                .placeholder(options.placeholderResId).into(imageView);

    }

    @Override
    public void load(ImageView imageView, String imagePath, LoadOptions options) {
        load(imageView.getContext(), imageView, imagePath, options);
    }

}
