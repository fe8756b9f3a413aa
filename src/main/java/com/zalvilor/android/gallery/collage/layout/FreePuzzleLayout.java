package com.zalvilor.android.gallery.collage.layout;

import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayout;

/**
 * A template with more areas than photos, whose areas take the photos in its own pattern
 * (CollageManager fills them by the layout type).
 */
public class FreePuzzleLayout extends PuzzleLayout {

    public FreePuzzleLayout(int layoutType, float... rects) {
        super(layoutType, 0, rects);
    }
}
