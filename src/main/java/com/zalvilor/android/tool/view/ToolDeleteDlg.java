/*
 * A confirmation dialog for a delete action. Cancel only dismisses, while done notifies the
 * registered OnClickListener and then dismisses. The listener is cleared when the dialog leaves
 * the window.
 */
package com.zalvilor.android.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvilor.android.hicamera.R;

public class ToolDeleteDlg extends Dialog implements View.OnClickListener {
    private OnClickListener mListener;

    public ToolDeleteDlg(Context context) {
        super(context, R.style.UpdateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_dialog_delete);
        initViews();

    }

    /**
     * The buttons exist only after setContentView in onCreate, so this must run after it.
     */
    private void initViews() {
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnDelete = (Button) findViewById(R.id.btn_done);

        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_done:
                // With no listener set, done behaves like cancel.
                if (mListener != null) {
                    mListener.onDone();
                }
                dismiss();
                break;
        }
    }

    public interface OnClickListener {
        void onDone();
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener releases the caller's reference, so a dialog shown again needs
        // setListener again.
        mListener = null;
    }
}
