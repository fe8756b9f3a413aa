package com.zalvilor.android.hicamera.edit;

import android.graphics.Bitmap;
import android.view.View;

import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.ui.base.BaseFragment;

/**
 * The host of the edit mode fragments: {@link EditActivity} and the older {@link EditImageActivity}.
 */
public abstract class BaseEditActivity extends BaseActivity {

    public abstract Bitmap getCurrentBitmap();

    public abstract void applyBitmap(Bitmap bitmap, boolean isRecorded);

    public abstract void updatePreview(Bitmap bitmap);

    public abstract void refreshPreview();

    public abstract void addPreContextView(View view);

    public abstract void removePreContextView(View view);

    public abstract void removeModeFragment(BaseFragment fragment);

    public abstract void setPreviewVisible(boolean isVisible);

    // the names BeautyFragment calls

    public Bitmap getEditBitmap() {
        return getCurrentBitmap();
    }

    public void updateBitmap(Bitmap bitmap, boolean isRecorded) {
        applyBitmap(bitmap, isRecorded);
    }

    public void closeFragment(BaseFragment fragment) {
        removeModeFragment(fragment);
    }
}
