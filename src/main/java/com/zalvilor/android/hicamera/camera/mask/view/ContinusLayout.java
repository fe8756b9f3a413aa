/*
 * A LinearLayout that inflates continus_setting_image_layout into itself and lets callers set the
 * text of its radio_tip label.
 */
package com.zalvilor.android.hicamera.camera.mask.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;

public class ContinusLayout extends LinearLayout {

    public ContinusLayout(Context context) {
        super(context);
        initView(context);
    }

    public ContinusLayout(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.continus_setting_image_layout,this);
    }

    /**
     * Looks up radio_tip on every call instead of caching it.
     */
    public void setText(String text){
        ((TextView) findViewById(R.id.radio_tip)).setText(text);
    }
}
