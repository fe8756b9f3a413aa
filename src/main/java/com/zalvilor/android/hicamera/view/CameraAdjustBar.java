/*
 * Displays a row of camera option buttons: flash, shot interval, exposure, vignette, touch and a
 * settings shortcut. Every click goes through onClick, which picks a toggle method by view id. A
 * toggle flips its state, swaps the icon or selected flag, logs a named event through the event
 * tracker in all toggles but vignette's, and then notifies the single AdjustBarListener if one is
 * set. Flash visibility depends on the torchSupported flag written by refreshFlashState, so
 * setCameraLoader has to be called before refreshFlashState. The interval button cycles off, three
 * seconds, five seconds, then back to off.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvilor.android.cameralib.CameraProvider;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.SettingActivity;

import java.util.HashMap;
import java.util.List;

public class CameraAdjustBar extends LinearLayout implements View.OnClickListener {
    private float ratio = 0.75F;
    private ImageLyt flashView;
    private ImageLyt intervalView;
    private ImageLyt exposureView;

    private ImageLyt vignetteView;
    private ImageLyt touchView;

    private ImageLyt settingView;

    /**
     * Holds FLASH_OFF or FLASH_ON. toggleFlash flips it, and refreshFlashState reads it to bring
     * the icon back in line after the camera changes.
     */
    private int flashMode = FLASH_OFF;

    /**
     * Sent to the listener as the "interval" value when the cycle leaves the off state.
     */
    private static final String ZERO_INTERVAL = "0";
    public static final int INTERVAL_OFF = 0;
    /**
     * Delays in milliseconds; 3000 ms is the three-second step.
     */
    public static final int INTERVAL_THREE_SECONDS = 3000;
    public static final int INTERVAL_FIVE_SECONDS = 5000;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    /**
     * Must hold one of the three INTERVAL_ values. With any other value, toggleContinuousInterval
     * and updateIntervalIcon match no case and change nothing.
     */
    private int continuousInterval = INTERVAL_OFF;

    private boolean touchEnabled = false;

    private Context context;

    private int type;
    /**
     * Written only by refreshFlashState. While it is false, updateFlashVisibility hides the flash
     * button whatever it is asked.
     */
    private boolean torchSupported = false;
    /**
     * Dereferenced by refreshFlashState without a null check, so it must be set first.
     */
    private CameraProvider cameraLoader;

    private boolean filterRatioEnabled;
    /**
     * May be null; every toggle checks it before notifying.
     */
    private AdjustBarListener listener;


    public CameraAdjustBar(Context context) {
        this(context, null);
    }

    public CameraAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    /**
     * The layout is inflated with this bar as its parent, so rootView is the bar itself. Each
     * button gets this bar as its click listener, which routes all clicks through onClick. All six
     * buttons share one text color state list, so their label color follows each view's selected
     * state.
     */
    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.lyt_adjust_bar_new, this);
        flashView = (ImageLyt) rootView.findViewById(R.id.iv_flash);
        intervalView = (ImageLyt) rootView
                .findViewById(R.id.iv_continuous_interval);
        exposureView = (ImageLyt) rootView.findViewById(R.id.iv_range);
        vignetteView = (ImageLyt) rootView.findViewById(R.id.iv_vignette);
        touchView = (ImageLyt) rootView.findViewById(R.id.iv_touch);
        settingView = (ImageLyt) rootView.findViewById(R.id.iv_setting);
        flashView.setOnClickListener(this);
        intervalView.setOnClickListener(this);
        exposureView.setOnClickListener(this);
        vignetteView.setOnClickListener(this);
        touchView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        flashView.setIconAndTextColor(
                context.getResources().getDrawable(R.drawable.icon_flash_open_selected),
                context.getResources().getColorStateList(
                        R.color.camera_adjust_text));
        intervalView.setIconAndTextColor(
                context.getResources().getDrawable(
                        R.drawable.icon_continuous_interval_default),
                context.getResources().getColorStateList(
                        R.color.camera_adjust_text));
        exposureView.setIconAndTextColor(context.getResources()
                        .getDrawable(R.drawable.icon_exposure),
                context.getResources().getColorStateList(
                        R.color.camera_adjust_text));
        vignetteView
                .setIconAndTextColor(context.getResources().getDrawable(
                                R.drawable.icon_vignette),
                        context.getResources().getColorStateList(
                                R.color.camera_adjust_text));
        touchView.setIconAndTextColor(
                context.getResources().getDrawable(
                        R.drawable.camera_touch_default),
                context.getResources().getColorStateList(
                        R.color.camera_adjust_text));
        settingView.setIconAndTextColor(
                context.getResources().getDrawable(
                        R.drawable.icon_setting_sel),
                context.getResources().getColorStateList(
                        R.color.camera_adjust_text));
        // 隐藏暗角和设置入口
        vignetteView.setVisibility(View.GONE);
        settingView.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the clicked view's id. Ids not listed fall to default and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_flash:
                toggleFlash();
                break;
            case R.id.iv_continuous_interval:
                toggleContinuousInterval();
                break;
            case R.id.iv_range:
                toggleExposure();
                break;
            case R.id.iv_vignette:
                toggleVignette();
                break;
            case R.id.iv_touch:
                toggleTouch();
                break;
            case R.id.iv_setting:
                openSettings();
                break;
            default:
                break;
        }
    }

    /**
     * The new flashMode, icon and selected state are all set before the listener runs, so the
     * listener can call getFlashMode or isFlashOn and get the new value. In the on state the
     * button is selected and shows the open_default drawable; in the off state it shows
     * open_selected.
     */
    private void toggleFlash() {
        if (this.flashMode == FLASH_OFF) {
            this.flashView
                    .setImageResource(R.drawable.icon_flash_open_default);
            flashMode = CameraAdjustBar.FLASH_ON;
            flashView.setSelected(true);
            TrackerHolder.EventTracker
                    .getInstance()
                    .logEvent(this.context,
                            "st_bar_flash");
        } else {
            flashMode = CameraAdjustBar.FLASH_OFF;
            this.flashView
                    .setImageResource(R.drawable.icon_flash_open_selected);
            flashView.setSelected(false);
            TrackerHolder.EventTracker
                    .getInstance()
                    .logEvent(this.context,
                            "st_bar_closeflash");
        }
        if (listener != null) {
            listener.onFlashModeChanged(flashMode);
        }
    }

    /**
     * Same pattern as the flash toggle: the field is flipped, the icon and selected state are
     * updated, an event is logged, and the listener receives the new value.
     */
    private void toggleTouch() {

        if (touchEnabled) {
            touchEnabled = false;
            touchView.setImageResource(R.drawable.camera_touch_default);
            touchView.setSelected(false);
            TrackerHolder.EventTracker
                    .getInstance()
                    .logEvent(this.context,
                            "st_bar_closetouch");
        } else {
            touchEnabled = true;
            touchView.setImageResource(R.drawable.camera_touch_select);
            touchView.setSelected(true);
            TrackerHolder.EventTracker
                    .getInstance()
                    .logEvent(this.context,
                            "st_bar_touch");
        }
        if (listener != null) {
            listener.onTouchChanged(touchEnabled);
        }
    }

    /**
     * Exposure has no field of its own; the state lives only in the view's selected flag. The
     * listener gets that flag read back after the flip.
     */
    private void toggleExposure() {
        if (exposureView.isSelected()) {
            exposureView.setSelected(false);
            TrackerHolder.EventTracker
                    .getInstance()
                    .logEvent(this.context,
                            "st_bar_exposure_close");
        } else {
            exposureView.setSelected(true);
            TrackerHolder.EventTracker
                    .getInstance()
                    .logEvent(this.context,
                            "st_bar_exposure");
        }
        if (listener != null) {
            listener.onExposureChanged(exposureView.isSelected());
        }
    }

    /**
     * Clears the exposure state without logging an event or notifying the listener.
     */
    public void resetExposure() {
        this.exposureView.setSelected(false);
    }

    /**
     * Works like toggleExposure but logs no event.
     */
    private void toggleVignette() {
        if (vignetteView.isSelected()) {
            vignetteView.setSelected(false);
        } else {
            vignetteView.setSelected(true);
        }
        if (listener != null) {
            listener.onVignetteChanged(vignetteView.isSelected());
        }
    }

    /**
     * Starts the settings screen with the context the bar was built with.
     */
    private void openSettings() {
        Intent i = new Intent(this.context, SettingActivity.class);
        this.context.startActivity(i);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Torch counts as supported only when the camera's supported flash modes include "torch". If
     * getParameters throws or returns null, the flash mode list stays null, torchSupported becomes
     * false and the flash button is hidden. If getCamera returns null, nothing changes, including
     * torchSupported and visibility.
     */
    public void refreshFlashState() {
        boolean isSupport = false;
        if (null != cameraLoader.getCamera()) {
            // getParameters() 可能返回 null 或抛出 RuntimeException
            List<String> flashModes = null;
            try {
                Camera.Parameters mParameters = cameraLoader.getCamera().getParameters();
                if (mParameters != null) {
                    flashModes = mParameters.getSupportedFlashModes();
                }
            } catch (RuntimeException re) {
            }

            if (flashModes != null && flashModes.contains("torch"))
                isSupport = true;

            torchSupported = isSupport;

            // The icon is synced to flashMode only when torch is supported. Otherwise the button
            // is about to be hidden anyway.
            if (flashModes != null && flashModes.contains("torch")) {
                if (flashMode == FLASH_OFF) {
                    flashView
                            .setImageResource(R.drawable.icon_flash_open_selected);
                    flashView.setSelected(false);
                } else if (flashMode == FLASH_ON) {
                    flashView
                            .setImageResource(R.drawable.icon_flash_open_default);
                    flashView.setSelected(true);
                }
            }
            if (flashModes != null) {
                flashModes.clear();
            }
            // Passing true lets torchSupported alone decide, so the button shows only when torch
            // is supported.
            updateFlashVisibility(true);
        }

    }

    public void setCameraLoader(CameraProvider loader) {
        this.cameraLoader = loader;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public int getContinuousInterval() {
        return continuousInterval;
    }

    /**
     * Changes clickability only, not appearance, and it covers the hidden vignette and settings
     * buttons as well.
     */
    public void setViewEnabled(boolean enabled) {
        flashView.setClickable(enabled);
        intervalView.setClickable(enabled);
        exposureView.setClickable(enabled);
        touchView.setClickable(enabled);
        vignetteView.setClickable(enabled);
        settingView.setClickable(enabled);
    }

    public void setSettingEnabled(boolean enabled) {
        settingView.setClickable(enabled);
    }

    public boolean isFlashOn() {
        if (flashMode == FLASH_ON) {
            return true;
        }
        return false;
    }

    /**
     * torchSupported overrides the argument. For example, enabled=true with torchSupported=false
     * still gives GONE; the button is visible only when both are true.
     */
    public void updateFlashVisibility(boolean enabled) {

        if (!torchSupported) {
            flashView.setVisibility(View.GONE);
        } else {
            if (enabled) {
                flashView.setVisibility(View.VISIBLE);
            } else {
                flashView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike updateFlashVisibility, this ignores torch support.
     */
    public void setFlashVisibility(boolean visibility) {

        if (visibility) {
            flashView.setVisibility(View.VISIBLE);
        } else {
            flashView.setVisibility(View.GONE);
        }
    }

    /**
     * Advances the interval one step in the cycle and logs an event for the new state. The map
     * value comes from the state being left: off sends "0", three seconds sends "2", five seconds
     * sends "5". The listener receives that map under the key "interval". If continuousInterval
     * holds an unexpected value, nothing changes and the listener receives an empty map.
     */
    public void toggleContinuousInterval() {
        HashMap<String, String> params = new HashMap<String, String>();

        Bundle continuousPressParams = new Bundle();
        switch (continuousInterval) {
            case CameraAdjustBar.INTERVAL_OFF:
                params.put("interval", CameraAdjustBar.ZERO_INTERVAL);
                continuousPressParams.putString("interval",
                        CameraAdjustBar.ZERO_INTERVAL);
                continuousInterval = CameraAdjustBar.INTERVAL_THREE_SECONDS;
                intervalView
                        .setImageResource(R.drawable.icon_continuous_interval2_selected);
                intervalView.setSelected(true);
                TrackerHolder.EventTracker
                        .getInstance()
                        .logEvent(this.context,
                                "st_bar_time_three");
                break;
            case CameraAdjustBar.INTERVAL_THREE_SECONDS:
                params.put("interval", "2");
                continuousPressParams.putString("interval", "2");
                intervalView
                        .setImageResource(R.drawable.icon_continuous_interval5_selected);
                continuousInterval = CameraAdjustBar.INTERVAL_FIVE_SECONDS;
                intervalView.setSelected(true);
                TrackerHolder.EventTracker
                        .getInstance()
                        .logEvent(this.context,
                                "st_bar_time_five");
                break;
            case CameraAdjustBar.INTERVAL_FIVE_SECONDS:
                params.put("interval", "5");
                continuousPressParams.putString("interval", "5");
                intervalView
                        .setImageResource(R.drawable.icon_continuous_interval_default);
                continuousInterval = CameraAdjustBar.INTERVAL_OFF;
                intervalView.setSelected(false);
                TrackerHolder.EventTracker
                        .getInstance()
                        .logEvent(this.context,
                                "st_bar_time_close");
                break;
        }
        if (listener != null) {
            listener.onIntervalChanged(params);
        }
    }

    /**
     * Redraws the interval button from continuousInterval, using the same icons and selected flags
     * as toggleContinuousInterval. It neither changes the state nor notifies the listener.
     */
    public void updateIntervalIcon() {
        switch (continuousInterval) {
            case CameraAdjustBar.INTERVAL_OFF:
                intervalView
                        .setImageResource(R.drawable.icon_continuous_interval_default);
                intervalView.setSelected(false);
                break;
            case CameraAdjustBar.INTERVAL_THREE_SECONDS:
                intervalView
                        .setImageResource(R.drawable.icon_continuous_interval2_selected);
                intervalView.setSelected(true);
                break;
            case CameraAdjustBar.INTERVAL_FIVE_SECONDS:
                intervalView
                        .setImageResource(R.drawable.icon_continuous_interval5_selected);
                intervalView.setSelected(true);
                break;
        }
    }

    public void setFilterRatio(boolean filterRatioEnabled) {
        this.filterRatioEnabled = filterRatioEnabled;

    }

    /**
     * Only one listener is kept; a new call replaces the old one, and passing null stops
     * notifications.
     */
    public void setListener(AdjustBarListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks come from click handling, so they run on the UI thread. Each one receives the
     * state after the change; onIntervalChanged receives a map keyed "interval".
     */
    public static interface AdjustBarListener {
        public void onFlashModeChanged(int mode);

        public void onIntervalChanged(HashMap<String, String> parms);

        public void onExposureChanged(boolean isPress);

        public void onVignetteChanged(boolean visibility);

        public void onTouchChanged(boolean visibility);
    }

}
