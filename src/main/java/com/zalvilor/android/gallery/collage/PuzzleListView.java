package com.zalvilor.android.gallery.collage;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvilor.android.swapface.component.HorizontalListView;

/**
 * The row of collage templates.
 */
public class PuzzleListView extends HorizontalListView {

    public PuzzleListView(Context context) {
        super(context);
    }

    public PuzzleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
