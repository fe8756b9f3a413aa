package com.zalvilor.android.hicamera.web.webview;

/**
 * 网页 JS 调用的处理者: HawkWebView 把每个 JS 调用交给为该函数注册的 JSInterface
 */
public interface JSInterface {

    /**
     * @param webView    发起调用的网页
     * @param func       JS 调用的函数名
     * @param data       JS 传来的参数 (JSON)
     * @param callbackId 回调 id, 结果经 {@link HawkWebView#callBackJS(int, String)} 返回
     */
    void excute(HawkWebView webView, String func, String data, int callbackId);
}
