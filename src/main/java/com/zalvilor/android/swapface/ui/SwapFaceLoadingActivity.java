/*
 * Intro screen of the face swap feature that records a page-view event on creation. Its two
 * buttons either go back or open SwapfaceCameraActivity, and each logs its own tracking event
 * first. Views are looked up in initView and get their listeners in initData.
 */
package com.zalvilor.android.swapface.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.ui.base.BaseActivity;

public class SwapFaceLoadingActivity extends BaseActivity {
    private LinearLayout mLoadingBtn;
    private ImageView mBackBtn;
    private TextView mLoadingTxt;
    private ImageView mLoadingIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of this activity, re-creation included, logs one page-view event.
        EventTracker.getInstance().track(this,"st_exface_guidepage_pv");
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_swap_face_loading);
    }

    @Override
    protected void initView() {
        mLoadingBtn = (LinearLayout) findViewById(R.id.loading_button);
        mLoadingTxt = (TextView) findViewById(R.id.loading_button_txt);
        mLoadingIcon = (ImageView) findViewById(R.id.loading_button_icon);
        mBackBtn = (ImageView) findViewById(R.id.loading_back);
    }

    @Override
    protected void initData() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().track(SwapFaceLoadingActivity.this,"st_exface_guidepage_back");
                finish();
            }
        });
        mLoadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().track(SwapFaceLoadingActivity.this,"st_exface_guidepage_havefun");
                Intent intent = new Intent();
                intent.setClass(SwapFaceLoadingActivity.this, SwapfaceCameraActivity.class);
                startActivity(intent);
                // Finishing removes this intro screen from the back stack, so going back from the
                // camera does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
