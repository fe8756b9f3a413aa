/*
 * Displays the camera screen's top bar: a home or back button, an aspect-ratio button, an adjust
 * button and a camera-switch button, plus a red-dot badge and a show-menu image. Clicks go through
 * onClick to a single TopMenuListener. A home click either starts MainActivity and then notifies
 * the listener, or, in back mode, only notifies it. updateMaskRatio and setCameraType swap icon
 * sets to match the given ratio and maskType. setBack stores the backMode flag that both onClick
 * and updateMaskRatio read, so whichever of setBack and updateMaskRatio runs last decides the home
 * icon.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.home.UserTypeTracker;
import com.zalvilor.android.util.DrawableUtils;

public class CameraTopMenuBar extends RelativeLayout implements View.OnClickListener {
    /**
     * In setCameraType only TYPE_CAMERA changes icons; TYPE_NONE and TYPE_ALT leave them as they
     * are.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_CAMERA = 1;

    public static final int TYPE_ALT = 2;

    public static final int TYPE_DEFAULT = TYPE_CAMERA;

    private int cameraType;

    private float maskRatio = 0.75f;// 3:4
    private int maskType;

    private ImageView redDot;

    private ImageView homeButton;

    private ImageView cameraMenuView;
    private ImageView adjustMenuView;
    private ImageView switchCameraView;
    private ImageView showMenuView;
    /**
     * When true, a home click only notifies the listener, and updateMaskRatio puts the back icon
     * on the home button.
     */
    private boolean backMode;

    private TopMenuListener listener;

    private Context context;

    public CameraTopMenuBar(Context context) {
        this(context, null);
    }

    public CameraTopMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    /**
     * Because the layout is inflated into this bar, findViewById on the bar and on rootView find
     * the same views. Only four buttons get the click listener; the red dot and the show-menu
     * image are not wired. If DrawableUtils returns no selector, the home button keeps the icon
     * from the layout.
     */
    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.lyt_topmenu_bar, this);
        homeButton = (ImageView) rootView.findViewById(R.id.iv_home);
        cameraMenuView = (ImageView) rootView.findViewById(R.id.iv_camera_menu);
        redDot = (ImageView) rootView.findViewById(R.id.red);
        adjustMenuView = (ImageView) rootView.findViewById(R.id.iv_adjust_menu);
        switchCameraView = (ImageView) rootView
                .findViewById(R.id.img_switch_camera);
        showMenuView = (ImageView) findViewById(R.id.iv_show_menu);

        StateListDrawable sld =
                DrawableUtils.createSelectorFromIds(this.context,
                        R.drawable.home_3to4_normal, R.drawable.home_3to4_press);
        if (null != sld) {
            homeButton.setImageDrawable(sld);
        }

        homeButton.setOnClickListener(this);
        cameraMenuView.setOnClickListener(this);

        adjustMenuView.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        // rootView is the bar itself, so this sets the whole bar's background.
        rootView.setBackgroundResource(R.color.white);

    }

    /**
     * 是否显示小红点
     *
     * @param show
     */
    public void setRedStatus(boolean show) {
        if (show) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示调节按钮
     *
     * @param show
     */
    public void setAdiustStatus(boolean show) {
        if (show) {
            adjustMenuView.setVisibility(View.VISIBLE);
        } else {
            adjustMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示比例按钮
     *
     * @param show
     */
    public void setRateStatus(boolean show) {
        if (show) {
            cameraMenuView.setVisibility(View.VISIBLE);
        } else {
            cameraMenuView.setVisibility(View.GONE);
        }
    }

    /**
     * Any id not matched here is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                // The activity-click flag is set before goHome starts MainActivity.
                if (!backMode) {
                    BeautySPData.setActivityClick(true);
                    goHome();
                } else {
                    if (listener != null) {
                        listener.onHomeClick();
                    }
                }
                break;
            case R.id.img_switch_camera:
                if (listener != null) {
                    listener.onSwitchCameraClick();
                }
                break;
            case R.id.iv_camera_menu:
                // onCameraMenu runs before the listener is notified.
                onCameraMenu();
                if (listener != null) {
                    listener.onCameraMenuClick();
                }
                break;
            case R.id.iv_adjust_menu:
                if (listener != null) {
                    listener.onAdjustClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts MainActivity, logs an event with the user-type parameters, then notifies the
     * listener. onHomeClick therefore fires in both home modes.
     */
    private void goHome() {
        Intent loaderIntent = new Intent(this.context, MainActivity.class);
        this.context.startActivity(loaderIntent);
        TrackerHolder.EventTracker
                .getInstance()
                .logEventWithParams(this.context,
                        "st_home_newhome",
                        UserTypeTracker.getUserTypeMap());
        if (listener != null) {
            listener.onHomeClick();
        }
    }

    private void onCameraMenu() {
    }

    /**
     * mode is used directly as a drawable resource id. Values of 1 or less are ignored and the
     * current icon stays.
     */
    public void setIconMode(int mode) {
        if (mode > 1)
            cameraMenuView.setImageResource(mode);
    }

    /**
     * 0.75 and 1.0 are exact in float, so passing 0.75f or 1.0f matches. Any other ratio falls to
     * the 9:16 icon. For example, maskType 1 with 0.75f gives the 3to4_sel_whi icon, and maskType
     * 0 with 0.5625f gives 9to16_sel_whi.
     */
    public void updateMaskRatio(int maskType, float maskRatio) {
        if (maskRatio == 0.75) {
            if (maskType == 1)
                cameraMenuView
                        .setImageResource(R.drawable.icon_maskcamera_3to4_sel_whi);
            else
                cameraMenuView
                        .setImageResource(R.drawable.icon_maskcamera_3to4_sel);
        } else if (maskRatio == 1.0) {
            cameraMenuView
                    .setImageResource(R.drawable.icon_maskcamera_1to1_sel);
        } else {
            cameraMenuView
                    .setImageResource(R.drawable.icon_maskcamera_9to16_sel_whi);
        }
        this.maskRatio = maskRatio;
        this.maskType = maskType;
        // maskType 0 selects one icon set, and any other value selects the holo set for the adjust
        // and switch buttons and a different home selector.
        if (this.maskType == 0) {
            adjustMenuView.setImageResource(R.drawable.icon_mask_adjust_sel);
            switchCameraView
                    .setImageResource(R.drawable.icon_maskcamera_switch_sel);
            StateListDrawable sld = DrawableUtils
                    .createSelectorFromIds(
                            this.context,
                            R.drawable.home_3to4_normal,
                            R.drawable.home_3to4_press);
            if (null != sld) {
                homeButton.setImageDrawable(sld);
            }

            // The back icon is set after the selector and replaces it, so back mode always wins
            // here.
            if (backMode) {
                homeButton
                        .setImageResource(R.drawable.icon_camera_activity_bace);
            }
        } else {
            adjustMenuView
                    .setImageResource(R.drawable.icon_mask_adjust_holo_sel);
            switchCameraView
                    .setImageResource(R.drawable.icon_maskcamera_top_switch_holo);
            StateListDrawable sld = DrawableUtils
                    .createSelectorFromIds(
                            this.context,
                            R.drawable.home_16to9_normal,
                            R.drawable.home_3to4_press);
            if (null != sld) {
                homeButton.setImageDrawable(sld);
            }

            if (backMode) {
                homeButton
                        .setImageResource(R.drawable.icon_camera_activity_bace_whi);
            }
        }
    }

    public void setSwitchCamereEnable(boolean enable) {

    }

    /**
     * Only one listener is kept; a new call replaces the old one.
     */
    public void setClickListener(TopMenuListener l) {
        this.listener = l;
    }

    public ImageView getSwitchCameraImg() {
        return this.switchCameraView;
    }

    public ImageView getAdjustImg() {
        return this.adjustMenuView;
    }

    /**
     * The type is stored for every value, but only TYPE_CAMERA resets the icons, to the same set
     * updateMaskRatio uses for maskType 0 at 3:4.
     */
    public void setCameraType(int type) {

        this.cameraType = type;

        switch (cameraType) {
            case TYPE_CAMERA:
                adjustMenuView.setImageResource(R.drawable.icon_mask_adjust_sel);
                switchCameraView
                        .setImageResource(R.drawable.icon_maskcamera_switch_sel);
                cameraMenuView
                        .setImageResource(R.drawable.icon_maskcamera_3to4_sel);
                showMenuView
                        .setImageResource(R.drawable.icon_maskcamera_topmenu);
                break;
            case TYPE_NONE:
                break;
        }
    }

    /**
     * Sets the home icon right away. A later updateMaskRatio call replaces the normal icon with a
     * selector when backMode is false, and re-applies a back icon when it is true.
     */
    public void setBack(boolean back) {
        backMode = back;
        if (backMode) {
            homeButton.setImageResource(R.drawable.icon_camera_activity_bace);
        } else {
            homeButton.setImageResource(R.drawable.icon_camera_activity_normal);
        }
    }

    /**
     * onHomeClick fires on every home click; outside back mode it fires after MainActivity has
     * been started.
     */
    public static interface TopMenuListener {
        public void onHomeClick();

        public void onCameraMenuClick();

        public void onSwitchCameraClick();

        public void onAdjustClick();
    }
}
