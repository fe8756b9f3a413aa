/*
 * Shows a fixed-size pop-up with a title, a message and cancel and confirm buttons, built from its
 * own layout in the constructor. Text setters change the views directly, and one AlertListener set
 * by the caller hears which button was pressed. Either button, or a touch outside, dismisses the
 * window.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;

public class AlertPopWindow extends PopupWindow implements View.OnClickListener {

    private View rootView;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;

    private AlertListener listener;

    public AlertPopWindow(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.alert_pop_window, null);
        setFocusable(true);
        setOutsideTouchable(true);
        // Outside touches are consumed and close the window without calling the listener, so
        // onCancel does not fire for an outside dismissal.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setContentView(rootView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width and height come from dimension resources, so the window does not size itself to
        // its content.
        int popWidth = DensityUtils.getDimensionPixelOffset(R.dimen.alert_dialog_width);
        int popHeight = DensityUtils.getDimensionPixelOffset(R.dimen.alert_dialog_height);
        setWidth(popWidth);
        setHeight(popHeight);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.pop_title);
        contentView = (TextView) rootView.findViewById(R.id.pop_content);
        cancelView = (TextView) rootView.findViewById(R.id.pop_btn_cancel);
        confirmView = (TextView) rootView.findViewById(R.id.pop_btn_confirm);
        // The window itself handles clicks for both buttons and tells them apart by view id in
        // onClick.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        // Null or empty strings are ignored, leaving the layout's text; the other text setters
        // follow the same rule.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
    }

    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
    }

    public void setAlertListener(AlertListener l) {
        this.listener = l;
    }

    public interface AlertListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_btn_cancel:
                // The listener runs before dismiss, and the window closes even when no listener
                // was set.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.pop_btn_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }

    }
}
