/*
 * Integer constants for two tab styles: default is 0 and alternate is 1.
 */
package com.zalvilor.android.hicamera.camera.mask.type;

public class TabStyle {

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_ALT = 1;
}
