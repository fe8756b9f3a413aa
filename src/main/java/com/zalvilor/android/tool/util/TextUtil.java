package com.zalvilor.android.tool.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class TextUtil {
    /**
     * The hint must be non-empty, because setSpan rejects a zero-length SPAN_EXCLUSIVE_EXCLUSIVE
     * span.
     */
    public static void setHintSize(EditText editText, String hint, int size) {
        // create a new spannable from the hint
        SpannableString spannable = new SpannableString(hint);

        // set the hint size in dp
        spannable.setSpan(new AbsoluteSizeSpan(size, true), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // set the hint to the span
        editText.setHint(new SpannedString(spannable));
    }
}
