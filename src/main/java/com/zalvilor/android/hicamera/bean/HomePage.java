/*
 * Groups the icon, the GIF activity and the upper-right icon; GifActivityBean turns its string
 * isOpen into a boolean.
 */
package com.zalvilor.android.hicamera.bean;

import android.text.TextUtils;

public class HomePage {

    public Icon icon;
    public GifActivityBean gifActivity;
    public ActivityIcon upperRightIcon;

    public static class GifActivityBean{

        public String isOpen = null;

        public boolean isOpen() {
            // True only when isOpen is exactly "1"; null, empty or any other value gives false.
            return !TextUtils.isEmpty(isOpen) && TextUtils.equals("1", isOpen);
        }
    }

    public HomeGame game;
}
