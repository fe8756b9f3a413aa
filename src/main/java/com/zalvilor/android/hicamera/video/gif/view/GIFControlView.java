/*
 * Two-state toggle between the take mode and the GIF mode. A tap on gif_area flips gif_mode
 * between 0 and 1, and refreshState() swaps the two icons to highlight the active mode. The
 * listener is then given the new mode and the last value passed to setRawRate. refreshState also
 * picks backgrounds from the static CameraUtils.defaultAspectRatio, so after that ratio changes,
 * callers must call refreshState again.
 */
package com.zalvilor.android.hicamera.video.gif.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

public class GIFControlView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds only 0 (take mode) or 1 (GIF mode); getGifMode() exposes it as a boolean.
     */
    private int gif_mode = 0;
    private OnGifStatusListener mOnGifStatusListener;
    private ImageView takeTextView;
    private ImageView gif_textview;
    private RelativeLayout gif_area;
    /**
     * Not read by this view except to forward it to the listener, so it stays 0 until setRawRate
     * is called.
     */
    private float rawrate = 0;

    public GIFControlView(Context context){
        super(context);
        initView(context);
    }

    public GIFControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gif_control_layout, this);
        takeTextView = (ImageView) this.findViewById(R.id.gif_take);
        gif_textview = (ImageView) this.findViewById(R.id.gif_gif);
        gif_area =(RelativeLayout) findViewById(R.id.gif_area);
        gif_area.setOnClickListener(this);
        refreshState();
    }

    @Override
    public void onClick(View v) {
        if (gif_mode == 1) {
            gif_mode = 0;
        } else {
            gif_mode = 1;
        }
        // Icons are refreshed before the listener runs, so a listener that calls getGifMode()
        // already sees the new state.
        refreshState();
        if (mOnGifStatusListener != null) {
            mOnGifStatusListener.onGifStatusChanged(gif_mode==1, rawrate);
        }
    }

    public void refreshState() {
        if (this.gif_mode == 1) {
            gif_textview.setImageResource(R.drawable.gif_waiting_gif_sel);
            takeTextView.setImageResource(R.drawable.gif_waiting_take);
        } else {
            gif_textview.setImageResource(R.drawable.gif_waiting_gif);
            takeTextView.setImageResource(R.drawable.gif_waiting_take_sel);
        }
        // Only "1/1" and "4/3", matched case-insensitively, get gif_config_34 on the area and
        // gif_shut_area on gif_main. Any other ratio gets gif_config_916, and resource 0 removes
        // gif_main's background.
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1") || CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
            gif_area.setBackgroundResource(R.drawable.gif_config_34);
            this.findViewById(R.id.gif_main).setBackgroundResource(R.drawable.gif_shut_area);
        } else {
            gif_area.setBackgroundResource(R.drawable.gif_config_916);
            this.findViewById(R.id.gif_main).setBackgroundResource(0);
        }

    }

    public void applyMainBackground(boolean clear) {
        if (clear) {
            this.findViewById(R.id.gif_main).setBackgroundResource(0);
        } else {
            this.findViewById(R.id.gif_main).setBackgroundResource(0);
        }

    }

    public void setMainHidden(boolean hidden) {
        if (hidden) {
            // INVISIBLE keeps gif_main's space in the layout, so hiding it does not move the views
            // around it.
            this.findViewById(R.id.gif_main).setVisibility(View.INVISIBLE);
        } else {
            this.findViewById(R.id.gif_main).setVisibility(View.VISIBLE);
        }
    }

    public interface OnGifStatusListener {
        public void onGifStatusChanged(boolean isCheck,float rawRatio);
    }

    public void setOnGifStatusListener(OnGifStatusListener listener) {
        mOnGifStatusListener = listener;
    }

    public boolean getGifMode() {
        return gif_mode == 1;
    }

    public void setRawRate(float rate) {
        this.rawrate =  rate;
    }
}
