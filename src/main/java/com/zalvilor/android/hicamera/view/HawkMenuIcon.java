package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;

/**
 * Menu entry of the home and result screens: an icon (pressed look included) over a title, with a red
 * dot at its corner while it has something new.
 */
public class HawkMenuIcon extends LinearLayout {

    /**
     * The icon shown now, for a loader to show until its own picture arrives.
     */
    public Drawable placeholder;

    private ImageView imageView;
    private TextView textView;
    private View newMark;

    public HawkMenuIcon(Context context) {
        this(context, null);
    }

    public HawkMenuIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HawkMenuIcon);

        FrameLayout iconFrame = new FrameLayout(context);
        imageView = new ImageView(context);
        placeholder = a.getDrawable(R.styleable.HawkMenuIcon_hmi_icon);
        imageView.setImageDrawable(placeholder);
        iconFrame.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        newMark = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        newMark.setBackground(dot);
        int dotSize = (int) (8 * density);
        iconFrame.addView(newMark, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
        newMark.setVisibility(a.getBoolean(R.styleable.HawkMenuIcon_hmi_showNewMark, false) ? VISIBLE : GONE);
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(a.getText(R.styleable.HawkMenuIcon_hmi_text));
        textView.setTextColor(a.getColor(R.styleable.HawkMenuIcon_hmi_textColor, Color.WHITE));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (4 * density);
        addView(textView, textParams);
        a.recycle();
    }

    public void setIconDrawables(Drawable normal, Drawable pressed) {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_pressed}, pressed);
        icon.addState(new int[]{}, normal);
        placeholder = icon;
        imageView.setImageDrawable(icon);
    }

    /**
     * @param color a colour as Color.parseColor reads it, e.g. "#FFFFFF"
     */
    public void setTextColor(String color) {
        textView.setTextColor(Color.parseColor(color));
    }

    public void clearNewMark() {
        newMark.setVisibility(GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
