/*
 * Full-screen popup that collects a short line of text. The constructor inflates the input layout
 * and routes the cancel and confirm icons to onClick. show() centers the popup over the activity's
 * decor view and toggles the soft keyboard. onClick reports the typed text or a cancel to the
 * OnInputListener, if one is set, and then dismisses the popup. The text watcher only shows a
 * toast around the 16-character mark and neither trims nor blocks input.
 */
package com.zalvilor.android.hicamera.video.gif;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalvilor.android.hicamera.R;

public class GifTextPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Used as the toast context, for the decor view that anchors the popup, and for the input
     * method service lookup.
     */
    private Activity mActivity;
    private ImageView mPopCancel, mPopConfirm;
    private EditText mPopInput;

    private OnInputListener mOnInputListener;

    public GifTextPopup(Activity activity) {
        mActivity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.text_input_layout, null);

        mPopCancel = (ImageView) contentView.findViewById(R.id.pop_cancel);
        mPopConfirm = (ImageView) contentView.findViewById(R.id.pop_confirm);
        mPopInput = (EditText) contentView.findViewById(R.id.pop_input);
        // The same toast can fire from two callbacks because beforeTextChanged sees the old text
        // and onTextChanged sees the new text. Going from 15 to 16 characters warns in
        // onTextChanged, and any edit that starts from 16 characters warns in beforeTextChanged.
        mPopInput.addTextChangedListener(new TextWatcher() {
                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                 if (s != null && s.length() == 16) {
                                                     Toast.makeText(mActivity, R.string.exceed_16_character, Toast.LENGTH_SHORT).show();
                                                 }
                                             }

                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                 if (s != null && s.length() == 16) {
                                                     Toast.makeText(mActivity, R.string.exceed_16_character, Toast.LENGTH_SHORT).show();
                                                 }
                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                             }
                                         }
        );

        mPopConfirm.setOnClickListener(this);
        mPopCancel.setOnClickListener(this);

        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // INPUT_METHOD_NEEDED, together with setFocusable(true) below, lets the EditText take
        // focus and receive soft keyboard input. MATCH_PARENT in both directions makes the popup
        // cover the whole window.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is told before dismiss(), so it runs while the popup is still showing.
            // With no listener set, either button just closes the popup.
            case R.id.pop_cancel: {
                if (mOnInputListener != null) {
                    mOnInputListener.onCancel();
                }
                this.dismiss();
                break;
            }
            case R.id.pop_confirm: {
                // Read at click time, so an empty field is passed on as an empty string.
                String text = mPopInput.getText().toString();
                if (mOnInputListener != null) {
                    mOnInputListener.onConfirm(text);
                }
                this.dismiss();
                break;

            }

        }
    }

    public void show() {
        // The decor view supplies the window token, so show() must be called once the activity
        // window is attached.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state rather than forcing it open, so this call
            // hides a keyboard that is already visible.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnInputListener(OnInputListener l) {
        mOnInputListener = l;
    }

    public interface OnInputListener {
        public void onConfirm(String inputStr);

        public void onCancel();
    }

}
