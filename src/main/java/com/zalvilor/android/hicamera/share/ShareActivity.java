package com.zalvilor.android.hicamera.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.zalvilor.android.ui.base.BaseActivity;

/**
 * Shows a saved photo and shares it. Extras: "photoPath" (the file) and "isalice" (a photo of this app);
 * the photo shown is {@link CameraUtils#cachedBitmap} when set. Answers RESULT_OK once the photo went to a share target.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView previewImage;
    private String photoPath;

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initView() {
        super.initView();
        previewImage = (ImageView) findViewById(R.id.iv_share_preview);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        photoPath = getIntent().getStringExtra("photoPath");
        Bitmap bitmap = CameraUtils.cachedBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = CameraUtils.loadBitmapSafely(this, photoPath);
        }
        previewImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_share:
                ShareUtils.shareWithChooser(this, "", getString(R.string.share_default_copy_candy), ShareUtils.getFileUri(photoPath));
                Intent data = new Intent();
                data.putExtra("photoPath", photoPath);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
