package com.zalvilor.android.hicamera.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.web.webview.HawkWebView;
import com.zalvilor.android.hicamera.web.webview.jsbridge.DownLoadJsbridge;
import com.zalvilor.android.hicamera.web.webview.jsbridge.LoginJsbridge;
import com.zalvilor.android.hicamera.web.webview.jsbridge.ToolJsbridge;
import com.zalvilor.android.hicamera.web.webview.login.LoginHelper;
import com.zalvilor.android.hicamera.util.WebViewUtils;
import com.zalvilor.android.ui.base.BaseActivity;

/**
 * 应用内网页 (素材页): 地址取自 intent 的 url, 没有时打开素材页
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    protected HawkWebView webView;

    @Override
    protected void setContent() {
        super.setContent();
        TAG = "WebActivity";
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_back).setOnClickListener(this);
        webView = (HawkWebView) findViewById(R.id.web_view);
        webView.addJSInterface("downMaterial", new DownLoadJsbridge());
        webView.addJSInterface("doLogin", new LoginJsbridge());
        ToolJsbridge toolJsbridge = new ToolJsbridge();
        webView.addJSInterface("doToast", toolJsbridge);
        webView.addJSInterface("doMateria", toolJsbridge);
        webView.addJSInterface("applyMateria", toolJsbridge);
    }

    @Override
    protected void initData() {
        super.initData();
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = AppConfig.getUrl(this);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginHelper.getInstance(this).getAccountHelper().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        WebViewUtils.removeJavascriptInterfaces(webView);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
