package com.zalvilor.android.gallery.collage.puzzle;

import com.zalvilor.android.gallery.collage.layout.FreePuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage templates for each photo count, made new on every call.
 */
public class PuzzleLayouts {

    public static final int MAX_PHOTOS = 9;

    /**
     * Row patterns of each photo count: {1, 2} is one photo over a row of two; a negative first entry
     * makes the rows columns instead.
     */
    private static final int[][][] PATTERNS = {
            {{1}, {2}, {1, 1}, {2, 2}},
            {{2}, {1, 1}},
            {{3}, {1, 1, 1}, {1, 2}, {2, 1}, {-1, 2}},
            {{2, 2}, {4}, {1, 3}, {3, 1}, {-1, 3}},
            {{2, 3}, {3, 2}, {1, 2, 2}, {2, 1, 2}},
            {{3, 3}, {2, 2, 2}, {-3, 3}, {1, 2, 3}},
            {{3, 4}, {4, 3}, {2, 3, 2}},
            {{4, 4}, {3, 2, 3}, {2, 2, 2, 2}},
            {{3, 3, 3}, {2, 3, 4}, {-3, 3, 3}}
    };

    public static List<PuzzleLayout> getLayouts(int photoCount) {
        int count = Math.max(1, Math.min(MAX_PHOTOS, photoCount));
        List<PuzzleLayout> layouts = new ArrayList<PuzzleLayout>();
        int[][] patterns = PATTERNS[count - 1];
        for (int i = 0; i < patterns.length; i++) {
            layouts.add(rows(i, patterns[i]));
        }
        if (count == 2) {
            // photo 0 in the first and last area, photo 1 between
            layouts.add(new FreePuzzleLayout(2, 0, 0, 0.25f, 1, 0.25f, 0, 0.75f, 1, 0.75f, 0, 1, 1));
            // photo 0 large on the left, photo 1 twice on the right
            layouts.add(new FreePuzzleLayout(3, 0, 0, 0.6f, 1, 0.6f, 0, 1, 0.5f, 0.6f, 0.5f, 1, 1));
            // each photo twice, crosswise
            layouts.add(new FreePuzzleLayout(4, 0, 0, 0.5f, 0.5f, 0.5f, 0.5f, 1, 1, 0.5f, 0, 1, 0.5f, 0, 0.5f, 0.5f, 1));
        }
        return layouts;
    }

    private static PuzzleLayout rows(int type, int[] pattern) {
        boolean columns = pattern[0] < 0;
        int lines = pattern.length;
        List<Float> rects = new ArrayList<Float>();
        for (int row = 0; row < lines; row++) {
            int cells = Math.abs(pattern[row]);
            for (int cell = 0; cell < cells; cell++) {
                float a0 = (float) cell / cells;
                float a1 = (float) (cell + 1) / cells;
                float b0 = (float) row / lines;
                float b1 = (float) (row + 1) / lines;
                if (columns) {
                    rects.add(b0);
                    rects.add(a0);
                    rects.add(b1);
                    rects.add(a1);
                } else {
                    rects.add(a0);
                    rects.add(b0);
                    rects.add(a1);
                    rects.add(b1);
                }
            }
        }
        float[] values = new float[rects.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rects.get(i);
        }
        return new PuzzleLayout(type, 0, values);
    }
}
