package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;

/**
 * Tab of an icon over a title. Selecting or disabling the tab shows in both; a touch on a disabled
 * tab asks the listener to tell the user why.
 */
public class ImageLyt extends LinearLayout {

    private ImageView iconView;
    private TextView textView;
    private Listener listener;

    public interface Listener {
        void showUseToast();
    }

    public ImageLyt(Context context) {
        this(context, null);
    }

    public ImageLyt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLyt);
        iconView.setImageDrawable(a.getDrawable(R.styleable.ImageLyt_ilyt_icon));
        textView.setText(a.getText(R.styleable.ImageLyt_ilyt_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ImageLyt_ilyt_textSize,
                11 * getResources().getDisplayMetrics().scaledDensity));
        ColorStateList textColor = a.getColorStateList(R.styleable.ImageLyt_ilyt_textColor);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        a.recycle();
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param icon      drawable with a selected state
     * @param textColor colours of the title by state
     */
    public void setIconAndTextColor(Drawable icon, ColorStateList textColor) {
        iconView.setImageDrawable(icon);
        textView.setTextColor(textColor);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
        textView.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() && event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.showUseToast();
        }
        return super.onTouchEvent(event);
    }
}
