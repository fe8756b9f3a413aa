/*
 * Dialog offering a single retake button: onCreate inflates the layout and wires the button, and a
 * tap records a tracking event and then calls the ReTakeListener given to setListener. Touching
 * outside the dialog cancels it.
 */
package com.zalvilor.android.swapface.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;

public class RetakeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ReTakeListener mListener;
    private Button mBtRetake;

    public interface ReTakeListener {
        void onReTakePhoto();
    }

    public RetakeDialog(Context context) {
        super(context, R.style.UpdateDialogTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.retake_dialog);
        initViews();
    }

    private void initViews() {
        mBtRetake = (Button) findViewById(R.id.bt_retake);
        mBtRetake.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_retake:
                EventTracker.getInstance().track(mContext,"st_exface_effect_retake");
                // The listener is called without a null check, so setListener must be called
                // before the button can be tapped.
                mListener.onReTakePhoto();
                break;
        }
    }

    public void setListener(ReTakeListener listener) {
        mListener = listener;
    }
}
