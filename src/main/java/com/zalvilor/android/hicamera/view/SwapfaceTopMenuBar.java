/*
 * Top bar for the face-swap screen with a back button and a camera-switch button, inflated from a
 * layout into this LinearLayout. Each tap is forwarded to TopMenuListener when one is set, and
 * setCameraType changes the switch icon.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.hicamera.R;

public class SwapfaceTopMenuBar extends LinearLayout implements View.OnClickListener {

    public static final int CAMERA_TYPE_DUAL = 2;
    public static final int CAMERA_TYPE_BACK = 1;

    public static final int CAMERA_TYPE_DEFAULT = 0;
    /**
     * Has the same value as CAMERA_TYPE_BACK, so a case on this constant matches both names.
     */
    public static final int CAMERA_TYPE_FRONT = CAMERA_TYPE_BACK;


    private Context context;

    private TopMenuListener listener;

    private int cameraType;

    private ImageView homeButton,  switchCameraButton;

    private int lastType = CAMERA_TYPE_DEFAULT;
    private float disabledAlpha = 0.75f;

    public SwapfaceTopMenuBar(Context context) {
        this(context, null);
    }

    public SwapfaceTopMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.lyt_swapface_topmenu_bar, this);
        homeButton = (ImageView) v.findViewById(R.id.iv_home);
        switchCameraButton = (ImageView) v.findViewById(R.id.img_switch_camera);
        homeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);

        homeButton.setImageResource(R.drawable.icon_goback);
        // With a non-null root, inflate returns that root, so the background is set on this bar
        // itself.
        v.setBackgroundResource(R.color.white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                // Taps are dropped when no listener is set.
                if (listener != null) {
                    listener.onFinish();
                }
                break;
            case R.id.img_switch_camera:
                if(listener != null) {
                    listener.onSwitchCameraClick();
                }
                break;
            default: break;
        }
    }

    public void setClickListener(TopMenuListener listener) {
        this.listener = listener;
    }

    public interface TopMenuListener {
        void onFinish();
        void onSwitchCameraClick();
    }

    /**
     * Returns the button itself, so callers can alter it directly.
     */
    public ImageView getSwitchCameraImg() {
        return switchCameraButton;
    }

    /**
     * Only the value 1, front or back alike, changes the icon; other values are stored and leave
     * the current image as it is.
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
        switch (cameraType) {
            case CAMERA_TYPE_FRONT:
                switchCameraButton.setImageResource(R.drawable.icon_maskcamera_switch_sel);
                break;
            default:
                break;
        }
    }

}
