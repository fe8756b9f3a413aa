/*
 * Shows the face overlay in a full-screen, focusable popup with a transparent background. A tap on
 * a face dismisses the popup and forwards the face index. Call setFaceViewArea before setFaceArea,
 * because the offset it computes is applied to the face boxes only when they are set.
 */
package com.zalvilor.android.swapface.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

public class FaceTipWindow extends PopupWindow {
    private FaceImageView faceImage;
    private FaceChoosedListener mListener;

    public FaceTipWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.face_tip_layout, null);
        setContentView(contentView);
        faceImage = (FaceImageView) contentView.findViewById(R.id.face_tip_view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    public void setFaceViewArea(int faceViewWidth, int faceViewHeight) {
        // This cast needs the layout to place face_tip_view inside a LinearLayout; any other
        // parent makes it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) faceImage.getLayoutParams();
        params.height = faceViewHeight;
        params.width = faceViewWidth;
        faceImage.setLayoutParams(params);
        int screenWidth = CameraUtils.getScreenSize(HiApplication.getInstance()).x;
        // This offset centres the view horizontally: a 1080 px screen and a 720 px view give (1080
        // - 720) / 2 = 180.
        int distance = (screenWidth - faceViewWidth) / 2;
        faceImage.setDistance(distance);
    }

    public void setFaceArea(Rect[] faces) {
        if (faceImage != null)
            faceImage.setFaces(faces);
    }

    public void setScale(float scale) {
        if (faceImage != null)
            faceImage.setScale(scale);
    }

    public void setOnFaceChoosedListener(FaceChoosedListener listener) {
        this.mListener = listener;
        if (faceImage != null)
            faceImage.setFaceChoosedListener(new FaceChoosedListener() {
                @Override
                public void onFaceChoosed(int position) {
                    dismiss();
                    if (mListener != null)
                        mListener.onFaceChoosed(position);
                }
            });
    }
}
