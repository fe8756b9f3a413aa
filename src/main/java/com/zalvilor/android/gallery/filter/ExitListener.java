package com.zalvilor.android.gallery.filter;

/**
 * The host of the collage's photo picker: leaves the collage.
 */
public interface ExitListener {
    void exitCollage();
}
