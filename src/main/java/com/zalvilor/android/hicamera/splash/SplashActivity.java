package com.zalvilor.android.hicamera.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.hicamera.util.IoUtils;
import com.zalvilor.android.ui.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 启动页
 * The launcher. Shows the cloud's splash picture (cached by SplashNavigator.cacheSplashContent) while the cloud
 * allows it, then goes on: to the user agreement on the first run, else home, or back to editing the picture
 * the gallery sent.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final long DEFAULT_DISPLAY_TIME = 1000;

    private ImageView splashImage;
    private TextView skipText;
    private boolean finished;
    private Handler handler = new Handler();
    private Runnable goOnRunnable = new Runnable() {
        @Override
        public void run() {
            goOn();
        }
    };

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        skipText = (TextView) findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SplashNavigator.cacheSplashContent();

        long displayTime = DEFAULT_DISPLAY_TIME;
        Bitmap bitmap = isFirstIn() ? null : loadCloudSplash();
        if (bitmap != null) {
            splashImage.setImageBitmap(bitmap);
            splashImage.setOnClickListener(this);
            // a new picture shows its first time for firstDisplayTime seconds, then for displayTime
            boolean firstDisplay = PreferenceUtils.getBoolean(this, "splash_time_number", false);
            displayTime = 1000L * PreferenceUtils.getInt(this, firstDisplay ? "firstDisplayTime" : "displayTime", 3);
            PreferenceUtils.putBoolean(this, "splash_time_number", false);
            PreferenceUtils.putInt(this, "splash_show_counts", PreferenceUtils.getInt(this, "splash_show_counts", 0) + 1);
            if (PreferenceUtils.getInt(this, "splash_internet_skipdisplays", 0) == 1) {
                skipText.setVisibility(View.VISIBLE);
            }
        }
        handler.postDelayed(goOnRunnable, displayTime);
    }

    /**
     * The cloud's picture, while it may show: before its end time, and fewer shows and clicks than the cloud's
     * counts (a count of 0 sets no limit).
     */
    private Bitmap loadCloudSplash() {
        if (System.currentTimeMillis() > PreferenceUtils.getLong(this, "end_time", 0)
                || reached("splash_show_counts", "splash_internet_displays")
                || reached(" click_counts", "splash_internet_counts")) {
            return null;
        }
        InputStream in = null;
        try {
            in = openFileInput("splash_img");
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private boolean reached(String countKey, String limitKey) {
        int limit = PreferenceUtils.getInt(this, limitKey, 0);
        return limit > 0 && PreferenceUtils.getInt(this, countKey, 0) >= limit;
    }

    private boolean isFirstIn() {
        return getSharedPreferences("hawk", MODE_PRIVATE).getBoolean("isFirstIn", true);
    }

    private void goOn() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(goOnRunnable);

        Intent intent;
        if (isFirstIn()) {
            intent = new Intent(this, PrivacytermsActivity.class);
            intent.putExtras(getIntent());
        } else if (getIntent().getBooleanExtra("isFromGallery", false)) {
            intent = new Intent(this, EditActivity.class);
            intent.putExtra("path", getIntent().getStringExtra("mPathFromGallery"));
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash:
                PreferenceUtils.putInt(this, " click_counts", PreferenceUtils.getInt(this, " click_counts", 0) + 1);
                goOn();
                SplashNavigator.handleSplashAction(this, PreferenceUtils.getString(this, "splash_skipurl", ""),
                        PreferenceUtils.getString(this, "splash_pageid", ""), false);
                break;
            case R.id.tv_skip:
                goOn();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
