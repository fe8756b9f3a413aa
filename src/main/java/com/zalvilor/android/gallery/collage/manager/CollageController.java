/*
 * Declares what a collage screen asks of its controller: pick and apply puzzle layouts by photo
 * count, supply or replace photos, load bitmaps, set border widths and save.
 */
package com.zalvilor.android.gallery.collage.manager;

import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayout;

import java.util.List;

public interface CollageController {
    void applyLayout(int num);

    void reset();

    void setPhotos(int num, List<String> paths);

    void replacePhoto(String path);

    void loadBitmaps();

    void setInnerBorderWidth(int size);

    void setOuterBorderWidth(int size);

    void save();

    void initPuzzle();

    List<PuzzleLayout> getPuzzleLayouts(int num);
}
