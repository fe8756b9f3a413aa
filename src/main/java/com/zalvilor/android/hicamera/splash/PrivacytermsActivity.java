package com.zalvilor.android.hicamera.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.api.PrivacyMgmt;
import com.zalvilor.android.hicamera.bean.PrivacyResponseBean;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.ui.base.BaseActivity;

/**
 * 用户协议
 * The user agreement in front of the camera: once accepted ("hawk" isFirstIn=false) it opens the camera with the
 * extras it was given (intent_type, material, frame_material), or the editor with the gallery's picture.
 */
public class PrivacytermsActivity extends BaseActivity implements View.OnClickListener {
    private TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getSharedPreferences("hawk", MODE_PRIVATE).getBoolean("isFirstIn", true)) {
            goOn();
            return;
        }
        setContentView(R.layout.activity_privacyterms);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final PrivacyResponseBean agreement = PrivacyMgmt.getAgreement();
                if (agreement != null && !TextUtils.isEmpty(agreement.data)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            agreementText.setText(Html.fromHtml(agreement.data));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                getSharedPreferences("hawk", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
                goOn();
                break;
            case R.id.btn_disagree:
                finish();
                break;
        }
    }

    private void goOn() {
        Intent intent;
        if (getIntent().getBooleanExtra("isFromGallery", false)) {
            intent = new Intent(this, EditActivity.class);
            intent.putExtra("path", getIntent().getStringExtra("mPathFromGallery"));
        } else {
            intent = new Intent(this, MaskCameraActivity.class);
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }
}
