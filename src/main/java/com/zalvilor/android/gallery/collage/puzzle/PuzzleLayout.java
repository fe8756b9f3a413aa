package com.zalvilor.android.gallery.collage.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: the areas that hold the pieces, as fractions of the collage's width and height.
 */
public class PuzzleLayout {

    private final int layoutType;
    private final int shapeType;
    private final List<RectF> areas = new ArrayList<RectF>();

    /**
     * @param layoutType the template's index among those for its photo count
     * @param shapeType  0 for a square collage, 1 for 3:4
     * @param rects      left, top, right and bottom of each area in turn
     */
    public PuzzleLayout(int layoutType, int shapeType, float... rects) {
        this.layoutType = layoutType;
        this.shapeType = shapeType;
        for (int i = 0; i + 3 < rects.length; i += 4) {
            areas.add(new RectF(rects[i], rects[i + 1], rects[i + 2], rects[i + 3]));
        }
    }

    public List<RectF> getAreas() {
        return areas;
    }

    public int getPieceCount() {
        return areas.size();
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getShapeType() {
        return shapeType;
    }
}
