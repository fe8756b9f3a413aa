package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

/**
 * Turns the photo by quarter turns and mirrors it, then hands the result to the host.
 */
public class RotateFragment extends BaseFragment {
    private BaseEditActivity editActivity = null;
    private ImageView previewImage;
    private Bitmap sourceBitmap = null;
    private Bitmap rotatedBitmap = null;
    private boolean exiting = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_rotate);
    }

    @Override
    protected void initView() {
        super.initView();
        previewImage = (ImageView) mContentView.findViewById(R.id.iv_rotate_preview);
        mContentView.findViewById(R.id.iv_rotate_left).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_rotate_right).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_flip_horizontal).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_flip_vertical).setOnClickListener(this);
        mContentView.findViewById(R.id.unsave_sticker).setOnClickListener(this);
        mContentView.findViewById(R.id.save_sticker).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        editActivity = (BaseEditActivity) mContext;
        sourceBitmap = editActivity.getCurrentBitmap();
        rotatedBitmap = sourceBitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            previewImage.setImageBitmap(sourceBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (exiting) {
            return;
        }
        Matrix matrix = new Matrix();
        switch (v.getId()) {
            case R.id.iv_rotate_left:
                matrix.postRotate(-90);
                transform(matrix);
                break;
            case R.id.iv_rotate_right:
                matrix.postRotate(90);
                transform(matrix);
                break;
            case R.id.iv_flip_horizontal:
                matrix.postScale(-1, 1);
                transform(matrix);
                break;
            case R.id.iv_flip_vertical:
                matrix.postScale(1, -1);
                transform(matrix);
                break;
            case R.id.unsave_sticker:
                exiting = true;
                recycleRotated();
                closeEditor();
                break;
            case R.id.save_sticker:
                exiting = true;
                if (rotatedBitmap != sourceBitmap && rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    editActivity.applyBitmap(rotatedBitmap, true);
                }
                closeEditor();
                break;
        }
    }

    private void transform(Matrix matrix) {
        if (rotatedBitmap == null || rotatedBitmap.isRecycled()) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
            recycleRotated();
            rotatedBitmap = bitmap;
            previewImage.setImageBitmap(rotatedBitmap);
        } catch (OutOfMemoryError e) {
            System.gc();
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void recycleRotated() {
        if (rotatedBitmap != sourceBitmap && rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            previewImage.setImageDrawable(null);
            rotatedBitmap.recycle();
        }
        rotatedBitmap = sourceBitmap;
    }

    private void closeEditor() {
        try {
            editActivity.setPreviewVisible(true);
            editActivity.refreshPreview();
            editActivity.removeModeFragment(this);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }
}
