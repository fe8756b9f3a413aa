package com.zalvilor.android.gallery.collage.puzzle;

import java.util.List;

/**
 * Makes a fresh template of the given type for a photo count.
 */
public class PuzzleLayoutFactory {

    public static PuzzleLayout createLayout(int photoCount, int type) {
        List<PuzzleLayout> layouts = PuzzleLayouts.getLayouts(photoCount);
        return layouts.get(type >= 0 && type < layouts.size() ? type : 0);
    }
}
