/*
 * Lets the user adjust beauty settings on the edit activity's current bitmap. A SenseDisplay
 * renders the bitmap on a transparent GLSurfaceView layered over the activity, and an
 * EditBeautyLayout inflated from a ViewStub drives the display's settings. Save gives the handler
 * to the display and requests a capture. The MSG_CAPTURED message then pushes the result back to
 * the activity, using the source bitmap as fallback, and closes the fragment. A display result of
 * 0 posts MSG_FACE_UNRECOGNIZE, which shows a toast, and the lifecycle callbacks start and stop
 * the accelerometer and the display.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.EditBeautyLayout;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.sense.display.SenseDisplay;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

/**
 * 美颜
 */
public class BeautyFragment extends BaseFragment{

    private EditBeautyLayout beautyLayout;
    private GLSurfaceView glSurfaceView;
    /**
     * Handled in the same switch as SenseDisplay.MSG_CAPTURED, so the two values must differ.
     */
    private static final int MSG_FACE_UNRECOGNIZE=101;
    private SenseDisplay senseDisplay;
    public static final int MODE_ID = 2;
    private CameraDisplay cameraDisplay;
    private FrameLayout saveLayout, unsaveLayout;
    private int currentLevel = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater,R.layout.fragment_fun_beaty);
    }

    @Override
    protected void initView() {
        super.initView();
        glSurfaceView = new GLSurfaceView(mContext);
        // Z-order on top plus a TRANSPARENT surface format lets the GL output sit above the window
        // while its untouched pixels stay see-through.
        glSurfaceView.setZOrderOnTop(true);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The cast requires the host to be a BaseEditActivity; any other host throws
        // ClassCastException here.
        editActivity = (BaseEditActivity) mContext;
        editActivity.addPreContextView(glSurfaceView);
        sourceBitmap = editActivity.getEditBitmap();
        accelerometer = new Accelerometer(mContext);
        // The display is built only once, so a repeated initView keeps the same instance and its
        // GL state.
        if (null == senseDisplay) {
            senseDisplay = new SenseDisplay(mContext, glSurfaceView);
            senseDisplay.setEditMode(true);
        }
        // Defaults are applied on every initView, including when the display already existed.
        EditBeautyLayout.applyDefaultValues(senseDisplay);
        // A null or recycled bitmap is skipped, leaving the display with no image to edit.
        if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
            senseDisplay.setBitmap(sourceBitmap);
        }
        initBeautyLayout();

        unsaveLayout = (FrameLayout) mContentView.findViewById(R.id.unsave);
        saveLayout = (FrameLayout) mContentView.findViewById(R.id.save);
        unsaveLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Prefers the captured result and falls back to the source; if neither is usable, nothing is
     * sent to the activity, but the fragment is still removed.
     */
    private void applyResult() {
        if (null != resultBitmap && !resultBitmap.isRecycled()) {
            editActivity.updateBitmap(resultBitmap, true);
        } else {
            if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
                editActivity.updateBitmap(sourceBitmap, true);
            }
        }
        // Dropping the reference means the fragment no longer holds the activity's bitmap once it
        // has been handed back.
        sourceBitmap = null;
        removeFragment();
    }

    private BaseEditActivity editActivity = null;
    private Bitmap sourceBitmap = null;
    private Accelerometer accelerometer = null;
    private Bitmap resultBitmap = null;

    private void initBeautyLayout() {
        // The guard matters because after the first inflate the stub is replaced in the layout, so
        // a second findViewById for it would return null.
        if (null == beautyLayout) {
            ViewStub stub = (ViewStub) mContentView.findViewById(R.id.vs_beauty);
            beautyLayout = (EditBeautyLayout) stub.inflate();
            beautyLayout.setup(senseDisplay, true);
            if (senseDisplay != null) {
                senseDisplay.setDisplayListener(new SenseDisplay.DisplayListener() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            // The result is routed through the handler, so the toast is built on
                            // the thread that created the handler.
                            handler.sendEmptyMessage(MSG_FACE_UNRECOGNIZE);
                        }
                    }
                });
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment.
     */
    private Handler handler = new android.os.Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SenseDisplay.MSG_CAPTURED:
                    Bitmap bitmap = senseDisplay.getResultBitmap();
                    // A null capture leaves resultBitmap unchanged, so applyResult uses the source
                    // bitmap.
                    if (bitmap != null) {
                        resultBitmap = bitmap;
                    }
                    applyResult();
                    break;
                case MSG_FACE_UNRECOGNIZE:
                    // Any exception while building the toast is swallowed and printed only when
                    // NLog is in debug mode.
                    try{
                        Toast.makeText(mContext,getResources().getString(R.string.camera_face_unrecognize), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        if(NLog.isDebug()){
                            NLog.printStackTrace(e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unsave:
                // Discard closes without calling updateBitmap, so the activity keeps its previous
                // bitmap.
                removeFragment();
                break;
            case R.id.save:
                // The shot handler must be set before the capture request so that MSG_CAPTURED has
                // a target.
                senseDisplay.setShotHandler(handler);
                senseDisplay.requestCapture(true);
                break;
            default:
                break;
        }
    }

    //==================================生命周期管理=============================//
    @Override
    public void onResume() {
        super.onResume();
        // The accelerometer is stopped in onPause, but the display is paused only in onStop.
        accelerometer.start();
        senseDisplay.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        accelerometer.stop();
    }
    @Override
    public void onStop() {
        super.onStop();
        senseDisplay.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        senseDisplay.onDestroy();
        if(handler != null) {
            // Clearing pending messages keeps a late MSG_CAPTURED from calling applyResult after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
    //=================================================================//

    private void removeFragment() {
        // While the activity is finishing, the GL view is neither removed nor the fragment closed.
        if (null != editActivity && !editActivity.isFinishing()) {
            editActivity.removePreContextView(glSurfaceView);
            editActivity.closeFragment(this);
        }
    }

}
