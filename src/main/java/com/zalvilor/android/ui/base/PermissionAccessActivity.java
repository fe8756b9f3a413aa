/*
 * A screen shown for missing permissions. It reads the requested permission names from the
 * EXTRA_PERMISSIONS list, checks which of camera, storage and coarse location are still not
 * granted, and picks the image and text for that case. Confirm opens the app's system settings
 * page and closes this screen. Exit only closes the screen when coarse location was requested and
 * is missing, and otherwise calls AppManager.exitApp. The back key is swallowed.
 */
package com.zalvilor.android.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.base.AppManager;
import com.zalvilor.android.hicamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请页面
 * */
public class PermissionAccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra key for an ArrayList of permission name strings, read with
     * getStringArrayListExtra.
     */
    public static final String EXTRA_PERMISSIONS = "Permissions";
    private List<String> permissions = null;
    private TextView confirmButton;
    private TextView exitButton;
    private ImageView imageView;
    private TextView contentText;
    private View backgroundView = null;

    /**
     * True only when coarse location was requested and is not granted. It switches the exit button
     * from AppManager.exitApp to closing only this screen.
     */
    private boolean finishOnExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        super.setContent();
        // A fixed tag, so tracking uses this name instead of the default class name.
        TAG = "PermissionAccessActivity";
        setContentView(R.layout.activity_permission_access);
        // Removing the window background leaves the layout alone to paint the screen.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView() {
        super.initView();
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        exitButton = (TextView) findViewById(R.id.tv_exit);
        contentText = (TextView) findViewById(R.id.tv_content);
        imageView = (ImageView) findViewById(R.id.tv_img);
        backgroundView = findViewById(R.id.rl_bg);
    }

    @Override
    protected void initData() {
        super.initData();
        confirmButton.getPaint().setFakeBoldText(true);
        exitButton.getPaint().setFakeBoldText(true);
        permissions = new ArrayList<>();
        // The launching intent must carry this extra, because the checks below call contains on
        // the list.
        permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);

        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        boolean needCameraPermission = false;
        boolean neeStoragePermission = false;
        boolean needLocationPermission = false;

        // Each flag is true only when that permission was both requested and is not yet granted.
        if (permissions.contains(Manifest.permission.CAMERA)) {
            needCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .CAMERA) != PackageManager.PERMISSION_GRANTED;
        }

        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            neeStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        }

        if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            needLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            if (needLocationPermission) {
                finishOnExit = true;
            }
        }

        // Precedence: camera plus storage shows the combined image, and camera alone shows the
        // camera image. Otherwise, missing location restyles the whole screen, while storage alone
        // or nothing missing keeps the layout defaults. For example, with camera granted and
        // storage and location missing, the location branch runs.
        if (neeStoragePermission && needCameraPermission) {
            imageView.setImageResource(R.drawable.image_permission_both);
        } else if (needCameraPermission) {
            imageView.setImageResource(R.drawable.image_permission_camera);
        } else if (needLocationPermission) {
            backgroundView.setBackgroundColor(getResources().getColor(R.color.permission_location_bg));
            contentText.setText(getResources().getString(R.string.grant_access_content_location));
            exitButton.setText(getResources().getString(R.string.back));
            imageView.setImageResource(R.drawable.image_permission_location);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm: {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Finishing right after launching settings means returning from settings does not
                // come back to this screen.
                finish();
            }
            break;
            case R.id.tv_exit:
                if (finishOnExit) {
                    finish();
                } else {
                    AppManager.exitApp();
                }
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the user must pick one of the two buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
