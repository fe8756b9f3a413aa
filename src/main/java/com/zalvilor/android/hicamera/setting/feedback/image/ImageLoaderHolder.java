/*
 * Lazily creates one shared GlideImageLoader with double-checked locking.
 */
package com.zalvilor.android.hicamera.setting.feedback.image;

/**
 * @title 图片加载
 * @description 为加载图片提供的工具
 */
public class ImageLoaderHolder {

    /**
     * volatile makes the unsynchronized null check see a fully built instance that another thread
     * has written.
     */
    private static volatile ImageLoader instance = null;

    private ImageLoaderHolder() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHolder.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }
}
