package com.zalvilor.android.hicamera.web.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.hicamera.util.WebViewUtils;
import com.ralsadex.framework.log.NLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView
 * 网页调用 window.HawkBridge.invoke(func, data, callbackId), 由为 func 注册的 JSInterface 处理, 只接受门户主机上的页面;
 * 结果经 HawkJSBridge.callback(callbackId, result) 返回网页, 事件经 HawkJSBridge.fireEvent(name, data) 通知网页
 */
public class HawkWebView extends WebView {
    private static final String TAG = "HawkWebView";
    public static final String BRIDGE_NAME = "HawkBridge";
    private static final String JS_BRIDGE = "HawkJSBridge";

    private final Map<String, JSInterface> mInterfaces = new HashMap<String, JSInterface>();
    /** 当前页面的地址, 加载和跳转时记下, JS 线程也可读 */
    private volatile String mPageUrl;

    public HawkWebView(Context context) {
        super(context);
        init();
    }

    public HawkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
            }
        });
        WebViewUtils.removeJavascriptInterfaces(this);
        WebViewUtils.addJavascriptInterface(this, this, BRIDGE_NAME);
    }

    /**
     * 为 JS 函数 func 注册处理者
     */
    public void addJSInterface(String func, JSInterface jsInterface) {
        mInterfaces.put(func.toLowerCase(), jsInterface);
    }

    @JavascriptInterface
    public void invoke(String func, String data, int callbackId) {
        if (TextUtils.isEmpty(func) || !isPortalPage()) {
            return;
        }
        JSInterface jsInterface = mInterfaces.get(func.toLowerCase());
        if (jsInterface != null) {
            jsInterface.excute(this, func, data, callbackId);
        } else if (NLog.isDebug()) {
            NLog.w(TAG, "no JSInterface for %s", func);
        }
    }

    /**
     * 页面所属活动的 id (页面地址的 activityId 参数)
     */
    public String getActivityId() {
        String url = mPageUrl;
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("activityId");
    }

    private boolean isPortalPage() {
        String url = mPageUrl;
        return url != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppConfig.getPortalBaseUrl()).getHost());
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            mPageUrl = url;
        }
        super.loadUrl(url);
    }

    public void callBackJS(int callbackId, String result) {
        runJS(JS_BRIDGE + ".callback(" + callbackId + "," + JSONObject.quote(result) + ")");
    }

    public void fireEvent(String name, String data) {
        runJS(JS_BRIDGE + ".fireEvent(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")");
    }

    private void runJS(final String js) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + js);
            }
        });
    }
}
