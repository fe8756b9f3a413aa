package com.zalvilor.android.cameralib;

/**
 * A burst (collage) template: the picture's aspect, the grid of shots and its icons.
 */
public class BurstConfig {
    public int aspectWidth;
    public int aspectHeight;
    public int columns;
    public int rows;
    public int iconRes;
    public int selectedIconRes;
    public int tipIconRes;
}
