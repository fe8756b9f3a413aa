/*
 * An ImageSpan that centres its drawable vertically on the text line. getSize reshapes the line's
 * font metrics around the drawable's midpoint and reports the drawable's right bound as the width.
 * draw then translates the canvas so the drawable sits midway between the line's top and bottom.
 * Drawing uses the drawable passed to the constructor, while measuring uses getDrawable().
 */
package com.zalvilor.android.cameralib.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    Drawable drawable;

    public VerticalImageSpan(Drawable d) {
        super(d);
        drawable = d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {


            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            //默认的情况下图片是占一行行高的，这里的策略是，中线居中显示

            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 40 tall with font height 20 gives top 15 and bottom 25. The line
            // then runs from -25 to 15, which is 40 in all and exactly fits the drawable.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // Equals the drawable's width only when its bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = drawable;
        canvas.save();

        // Example: line top 0, line bottom 60 and drawable bottom 40 give (60-40)/2 + 0 = 10, so
        // the drawable spans 10 to 50. save and restore keep this translation from affecting later
        // drawing.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();
    }
}
