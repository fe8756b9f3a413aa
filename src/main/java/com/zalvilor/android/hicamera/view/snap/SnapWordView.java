/*
 * Builds one label: a single-line white text bar 45dp high on the label's bottom edge, and a
 * delete icon on the right above it that stays hidden until show() is called. A touch listener on
 * the text counts presses and calls the edit listener's onEdit when two presses come within 500
 * ms. It returns false, so the same touches still reach the enclosing view's gesture handling.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

/**
 * 快拍标签 view
 */
public class SnapWordView extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;
    private TouchListener touchListener = null;
    private SnapWordsView.OnSnapWordEditListener editListener;

    public SnapWordView(Context context) {
        super(context);
        touchListener = new TouchListener();
        //标签
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setBackgroundColor(context.getResources().getColor(R.color.snap_words_background));
        textView.setSingleLine(true);
        //删除图标
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.sticker_del);

        addView(textView);
        addView(imageView);

        //处理标签和删除icon的布局
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, CameraUtils.dipToPx(context, 45.0f));
        params.addRule(ALIGN_PARENT_BOTTOM);
        textView.setLayoutParams(params);

        // The cast holds because addView without params gave the icon RelativeLayout's default
        // wrap-content params, so it must stay after addView.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ABOVE, textView.getId());
        imageView.setLayoutParams(lp);
        imageView.setVisibility(GONE);

        textView.setOnTouchListener(touchListener);
    }

    public void setOnEditListener(SnapWordsView.OnSnapWordEditListener editListener) {
        this.editListener = editListener;
    }

    public TextView getTextView() {
        return this.textView;
    }


    public ImageView getImageView() {
        return this.imageView;
    }

    public void show() {
        imageView.setVisibility(VISIBLE);
    }

    public void hide() {
        imageView.setVisibility(GONE);
    }

    /**
     * After this the text no longer reports double taps; the label stays on screen.
     */
    public void release() {
        if (null != textView) {
            textView.setOnTouchListener(null);
        }
        touchListener = null;
    }


    class TouchListener implements OnTouchListener {
        /**
         * Count of presses in the current pair, with the time of each press in milliseconds cut
         * down to an int.
         */
        int clickCount = 0;
        int firstTapTime = 0;
        int secondTapTime = 0;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only presses count; moves and releases are ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                if (clickCount == 1) {
                    // Cutting to int wraps the value, but subtracting two wrapped values still
                    // gives the true gap when that gap is small.
                    firstTapTime = (int) System.currentTimeMillis();
                } else if (clickCount == 2) {
                    secondTapTime = (int) System.currentTimeMillis();
                    // Example: presses at 1000 and 1300 give 300 < 500, so onEdit runs; at 1000
                    // and 1700 nothing happens. editListener is not null-checked, so it must be
                    // set before a double tap. Either way the pair resets, so a third press starts
                    // a new pair.
                    if (secondTapTime - firstTapTime < 500) {
                        //快速点击2次 算做双击
                        editListener.onEdit(textView);
                    }
                    clickCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }
            // Returning false leaves the event unconsumed, so the parent's touch handling still
            // sees it.
            return false;
        }


    }
}
