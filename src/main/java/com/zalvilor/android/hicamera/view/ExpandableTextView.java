/*
 * Limits a text view to the maxLines given in its XML attributes only when the text needs more
 * lines, and lets callers switch between that limit and full height. After construction and after
 * each text change, a one-shot layout listener counts the lines and sets overflowing and
 * collapsed. toggleExpand then flips between the limit and no limit.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class ExpandableTextView extends AppCompatTextView {

    private boolean overflowing;

    public boolean collapsed;

    private final String androidNamespace = "http://schemas.android.com/apk/res/android";

    private int maxLines;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads android:maxLines straight from the attributes. Without it the limit is
        // Integer.MAX_VALUE, so the text never counts as overflowing.
        maxLines = attrs != null
                ? attrs.getAttributeIntValue(androidNamespace, "maxLines", Integer.MAX_VALUE)
                : Integer.MAX_VALUE;
        observeLineCount();

    }

    private void observeLineCount() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With maxLines 3 and text laid out on 5 lines, the view is cut to 3 lines and
                // marked collapsed.
                if (maxLines < getLineCount()) {
                    overflowing = true;
                    setMaxLines(maxLines);
                    collapsed = true;
                } else {
                    overflowing = false;
                }
                // Removes itself, so the count runs once for each registration.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public boolean isOverflowing() {
        return overflowing;
    }

    public void toggleExpand() {
        if (overflowing) {
            if (collapsed) {
                setMaxLines(Integer.MAX_VALUE);
                collapsed = false;
            } else {
                setMaxLines(maxLines);
                collapsed = true;
            }
        } else {
            setMaxLines(maxLines);
            collapsed = true;
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Lifts the limit first so that the next layout reports the text's full line count.
        setMaxLines(Integer.MAX_VALUE);
        observeLineCount();

    }
}
