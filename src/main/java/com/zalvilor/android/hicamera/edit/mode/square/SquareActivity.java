/*
 * Shows a single bitmap in a SquareView and lets the user save it and move on to sharing. The
 * bitmap comes from CameraUtils.cachedBitmap or, when the screen is launched with a VIEW or SEND
 * intent, is decoded from the intent's URI once read permission is granted. Both the load flow and
 * the save flow go through onPermissionSuccess, which runs from the base class or directly when
 * requestPermissions returns false. Saving picks a timestamped file name that onSaved later uses
 * to build the path for ShareActivity. onDiscard frees the view, the bitmap and the shared cache
 * before finishing.
 */
package com.zalvilor.android.hicamera.edit.mode.square;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.share.ShareActivity;
import com.zalvilor.android.hicamera.view.snap.SquareView;
import com.zalvilor.android.ui.base.BaseActivity;

public class SquareActivity extends BaseActivity implements SquareView.SquareViewListener {

    /**
     * Request codes for the two permission flows; 11 is also the code used to start ShareActivity,
     * so its result arrives in the SAVE case of onActivityResult.
     */
    private static final int SAVE_PERMISSION_REQUEST = 11;
    private static final int LOAD_PERMISSION_REQUEST = 12;

    private SquareView squareView;
    private Bitmap bitmap = null;

    /**
     * Assigned when a save starts; onSaved appends it to the storage path, so it must be set
     * before the view reports the save as done.
     */
    private String savedFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContent() {
        super.setContent();
        TAG = "SquareActivity";
        setContentView(R.layout.activity_square);
    }

    @Override
    protected void initView() {
        squareView = (SquareView) findViewById(R.id.square_view);
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) ||
                Intent.ACTION_SEND.equals(intent.getAction())) {
            // When requestPermissions returns false, the success handler is called straight away,
            // so loading follows the same path whether or not a prompt was needed.
            if (!requestPermissions(LOAD_PERMISSION_REQUEST, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                onPermissionSuccess(LOAD_PERMISSION_REQUEST);
            }
        } else {
            bitmap = CameraUtils.cachedBitmap;
            setupSquareView();
        }
    }

    private void setupSquareView() {
        // A missing, zero-sized or recycled bitmap gets a toast and closes the screen, so
        // SquareView never receives an unusable image.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 ||
                bitmap.isRecycled()) {
            Toast.makeText(this, getResources().getString(R.string.read_failed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        squareView.setSquareViewListener(this);
        squareView.setBackBtnSrc(R.drawable.icon_goback_green);
        squareView.setImage(this, bitmap);
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case SAVE_PERMISSION_REQUEST:
                showWaitProgress();
                savedFileName = CameraUtils.getTimestampString() + ".jpg";
                squareView.saveToGallery(savedFileName);
                clearWaitProgressImmediately();
                break;
            case LOAD_PERMISSION_REQUEST:
                showWaitProgress();
                Intent intent = getIntent();
                // LOAD is only requested from initView when the action is VIEW or SEND; VIEW
                // carries the image in getData, SEND in the EXTRA_STREAM extra.
                switch (intent.getAction()) {
                    case Intent.ACTION_VIEW:
                        Uri uri = intent.getData();
                        loadBitmapFromUri(uri);
                        break;
                    case Intent.ACTION_SEND:
                        Uri uriFromOthers = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        loadBitmapFromUri(uriFromOthers);
                }

        }
    }

    private void loadBitmapFromUri(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, getResources().getString(R.string.read_failed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // decodeBitmap returns the bitmap directly, so the progress indicator is cleared only
        // after decoding, and setupSquareView then validates the result.
        bitmap = ImageProcessor.decodeBitmap(this, uri, HiApplication.appLabel);
        clearWaitProgressImmediately();
        setupSquareView();
    }

    @Override
    protected void onPermissionFailed(int requestCode) {
        clearWaitProgressImmediately();
        switch (requestCode) {
            case SAVE_PERMISSION_REQUEST:
                findViewById(R.id.iv_right1).setEnabled(true);
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                break;
            case LOAD_PERMISSION_REQUEST:
                Toast.makeText(this, getString(R.string.read_failed), Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Returning true consumes Back, so the base class never handles it; the key is passed to
        // squareView.discard() instead.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (squareView != null)
                squareView.discard();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        // Only code 11 is handled, which is the ShareActivity launch from onSaved; its returned
        // data becomes this activity's result and the image is dropped.
        switch (requestCode) {
            case SAVE_PERMISSION_REQUEST:
                setResult(RESULT_OK, data);
                bitmap = null;
                squareView.discard();
                break;
        }
    }

    @Override
    public void onSave() {
        EventTracker.getInstance().logEvent(this, "gallery_square_btn_save");
        if (!requestPermissions(SAVE_PERMISSION_REQUEST, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            onPermissionSuccess(SAVE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onSaved() {
        Intent intent = new Intent(this, ShareActivity.class);
        // The path is the storage path followed by the name chosen in onPermissionSuccess, a
        // timestamp string ending in ".jpg".
        intent.putExtra("photoPath", CameraUtils.getStoragePath(this) + savedFileName);
        intent.putExtra("isalice", true);
        startActivityForResult(intent, 11);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onDiscard() {
        if (squareView != null) {
            squareView.releaseSource();
        }

        // In the cached path this bitmap is the same object as CameraUtils.cachedBitmap, so the
        // shared field is cleared as well after recycling.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
            CameraUtils.cachedBitmap = null;
        }

        finish();
    }
}
