/*
 * A PuzzleView that, after normal measuring, shrinks to the largest square or 3:4 portrait box
 * that fits the measured space, chosen by the current layout's shape type.
 */
package com.zalvilor.android.gallery.collage.puzzle;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePuzzleView extends PuzzleView {

    public SquarePuzzleView(Context context) {
        super(context);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int maxSize = Math.max(width, height);
        int minSize = Math.min(width, height);
        // shape type 0 is square, any other is 3:4
        if (getPuzzleLayout().getShapeType() == 0) {
            setMeasuredDimension(minSize, minSize);
        } else {
            // For 900 wide by 1000 high, fitHeight is min(1000, 1200) = 1000 and the width is 750;
            // for 600 by 1000 it gives 800 high by 600 wide.
            int fitHeight = Math.min(height, width * 4 / 3);
            setMeasuredDimension(fitHeight * 3 / 4, fitHeight);
        }
    }
}
