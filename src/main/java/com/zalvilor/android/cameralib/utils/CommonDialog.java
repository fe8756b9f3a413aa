package com.zalvilor.android.cameralib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.cameralib.R;

/**
 * The app's confirm dialog: an optional picture, a title, a message and two buttons
 * (ids tv_later and tv_cofirm, which the click listeners tell apart).
 */
public class CommonDialog extends Dialog {

    private final ImageView mExtraView;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final TextView mNegativeButton;
    private final TextView mPositiveButton;

    public CommonDialog(Context context) {
        this(context, true);
    }

    public CommonDialog(Context context, boolean cancelOnTouchOutside) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        mExtraView = (ImageView) findViewById(R.id.iv_dialog_extra);
        mTitleView = (TextView) findViewById(R.id.tv_dialog_title);
        mMessageView = (TextView) findViewById(R.id.tv_dialog_message);
        mNegativeButton = (TextView) findViewById(R.id.tv_later);
        mPositiveButton = (TextView) findViewById(R.id.tv_cofirm);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(String title, int color) {
        mTitleView.setText(title);
        mTitleView.setTextColor(color);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setMessage(String message, int color) {
        mMessageView.setText(message);
        mMessageView.setTextColor(color);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegativeButton, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositiveButton, text, listener);
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setExtraViewVisibility(int visibility) {
        mExtraView.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    /**
     * Drops the listeners, and the dialog if it is still shown.
     */
    public void release() {
        mNegativeButton.setOnClickListener(null);
        mPositiveButton.setOnClickListener(null);
        if (isShowing()) {
            dismiss();
        }
    }

    // the names the callers use for the same acts

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleText(String title, int color) {
        setTitle(title, color);
    }

    public void setTitleWithColor(String title, int color) {
        setTitle(title, color);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setMessageWithColor(String message, int color) {
        setMessage(message, color);
    }

    public void setContent(String message) {
        setMessage(message);
    }

    public void setContentText(CharSequence message) {
        setMessage(message);
    }

    public void setContentText(String message, int color) {
        setMessage(message, color);
    }

    public void setContentWithColor(String message, int color) {
        setMessage(message, color);
    }

    public void setLaterButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setExtraVisibility(int visibility) {
        setExtraViewVisibility(visibility);
    }

    public void setViewVisibility(int visibility) {
        setExtraViewVisibility(visibility);
    }

    public void setIconVisibility(int visibility) {
        setExtraViewVisibility(visibility);
    }

    public void setContentVisibility(int visibility) {
        setExtraViewVisibility(visibility);
    }
}
