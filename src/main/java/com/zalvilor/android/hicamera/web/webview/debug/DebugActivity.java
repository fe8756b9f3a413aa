/*
 * Lets a developer type a URL into a text field and open it in WebActivity when the confirm button
 * is pressed. BaseActivity drives the setup through setContent and initView, which must have bound
 * the views and the click listener before any click arrives.
 */
package com.zalvilor.android.hicamera.web.webview.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.web.WebActivity;
import com.zalvilor.android.ui.base.BaseActivity;

public class DebugActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditContent;
    private Button  mBtnConfirm;
    /**
     * Default URL passed to WebActivity; every click where getText returns non-null replaces it
     * with the field's text, even an empty one, and later clicks keep the last value.
     */
    private String content = "file:///android_asset/test.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.web_debug_content);
    }

    @Override
    protected void initView() {
        mEditContent = (EditText) findViewById(R.id.edit_input);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if(mEditContent.getText() != null) {
                    content = mEditContent.getText().toString();
                }
                // The URL is passed as the "url" extra of an explicit intent to WebActivity.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", content);
                startActivity(intent);
                break;
        }
    }
}
