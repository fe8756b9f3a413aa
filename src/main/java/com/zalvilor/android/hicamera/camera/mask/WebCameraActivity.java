/*
 * A mask camera screen that keeps the parent's behaviour but exits with a plain finish and shows a
 * back control in the top menu. It also keeps the adjust bar's setting control switched off.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.os.Bundle;

public class WebCameraActivity extends MaskCameraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void exitCamera() {
        finish();
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();
        topMenuBar.setBack(true);
    }

    @Override
    protected void initBottomBar() {
        super.initBottomBar();
    }

    @Override
    protected void setupCamera2() {
        super.setupCamera2();
        // Applied after the parent's call here and again in setWidgetsEnabled, so the setting
        // control stays off after either one runs.
        adjustBar.setSettingEnabled(false);
    }

    @Override
    protected void setWidgetsEnabled(boolean enabled) {
        super.setWidgetsEnabled(enabled);
        adjustBar.setSettingEnabled(false);
    }

    @Override
    public void refreshCaptureControls() {
        super.refreshCaptureControls();
    }

    @Override
    protected void setCaptureControlsEnabled(boolean enabled) {
        super.setCaptureControlsEnabled(enabled);
    }

    @Override
    public void setCaptureControlsVisibility(int visibility) {
        super.setCaptureControlsVisibility(visibility);
    }

}
