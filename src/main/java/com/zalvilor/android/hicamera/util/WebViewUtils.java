/*
 * Helpers that add or remove JavaScript interfaces on a WebView, printing and swallowing any
 * exception.
 */
package com.zalvilor.android.hicamera.util;

import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewUtils {
	
	private WebViewUtils() {
	}
	/**
	 * 通过反射添加JavascriptInterface
	 * 
	 * @param webView
	 *            	WebView
	 * @param object
	 * JavascriptInterface对象
	 * @param interfaceName
	 * 接口名称
	 */
	public static void addJavascriptInterface(WebView webView, Object object, String interfaceName){
		try {
			// Looks up the public addJavascriptInterface(Object, String) at run time and calls it
			// on webView. An exception thrown inside that call arrives wrapped in
			// InvocationTargetException and is caught like the rest.
			Method method = WebView.class.getMethod("addJavascript" + "Interface",Object.class, String.class);
			method.invoke(webView, object, interfaceName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除 searchBoxJavaBridge_ 等 JavascriptInterface
	 * @param webView WebView
	 */
	public static void removeJavascriptInterfaces(WebView webView) {
		// Each name is removed in its own try, so a failure on one still lets the other two be
		// removed.
		try {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			webView.removeJavascriptInterface("accessibility");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
