/*
 * Exposes WebActivity's launch parameters to the page's JavaScript and turns the page's completion
 * callbacks into activity results. WebActivity registers one instance under the name
 * androidaccountsdk. The getters read fields that WebActivity filled from its launch intent. The
 * callbacks check that the current webAction matches the flow they complete, then set RESULT_OK
 * with extras such as USERNAME and call finish. The WebView invokes these methods on a background
 * thread rather than the UI thread, so view work is posted to the WebView or run through
 * runOnUiThread. onPopup and transferUsername only store values that WebActivity.onBackPressed
 * reads later.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import androidx.browser.customtabs.CustomTabsIntent;
import android.webkit.JavascriptInterface;

import com.ralsadex.account.sdk.Logger;
import com.ralsadex.account.sdk.customtab.CustomTabListener;
import com.ralsadex.account.sdk.customtab.CustomTabUtils;
import com.ralsadex.account.sdk.util.UrlUtils;

import java.util.Locale;

/**
 * 提供给网页调用的 JS 接口
 */
final class JSInterface {
    private static final String TAG = "JSInterface";
    
    /**
     * The owning activity, set once in the constructor. The getters read its package-private
     * fields, and onPopup and transferUsername write to them.
     */
    final WebActivity webActivity;
    //Access other members
    ActivityUtils dummy;
    
    /**
     * Each bridge gets its own ActivityUtils helper, reused by every callback below for the
     * app-info lookups and the isActivityUsable checks.
     */
    JSInterface(WebActivity activity) {
        this.webActivity = activity;
        this.dummy = new ActivityUtils();
    }

    /**
     * Called from the JavaScript bridge thread, so the change is posted to the WebView instead of
     * being applied here.
     */
    @JavascriptInterface
    public final void configureUA(int type) {
        //按网页请求切换用户代理
        String userAgent = null;
        // Only type 5 selects the fixed Firefox user agent; every other value hands null to
        // UserAgentRunnable.
        if (5 == type) {
            userAgent = "Mozilla/5.0 (X11; Linux i586; rv:31.0) Gecko/20100101 Firefox/31.0";
        }
        // WebView must be touched on its own thread, which is why the change is wrapped in a
        // runnable and posted.
        webActivity.webView.post(new UserAgentRunnable(this,userAgent));
    }
    
    @JavascriptInterface
    public final String get3rdAppIconPath() {
        Logger.debug(TAG, "get3rdAppIconPath()");
        return dummy.get3rdAppIcon(webActivity, webActivity.callerPackage);
    }
    
    @JavascriptInterface
    public final String get3rdAppId() {
        Logger.debug(TAG, "get3rdAppId()");
        // String concatenation turns a missing APP_ID into the four-character string "null" rather
        // than an empty string.
        return webActivity.appId + "";
    }
    
    @JavascriptInterface
    public final String get3rdAppName() {
        Logger.debug(TAG, "get3rdAppName()");
        return dummy.get3rdAppName(webActivity, webActivity.callerPackage);
    }

    @JavascriptInterface
    public final String get3rdVersion() {
        Logger.debug(TAG, "get3rdVersion()");
        return dummy.get3rdVersion(webActivity,webActivity.callerPackage);
    }
    
    @JavascriptInterface
    public final String getAccessToken() {
        Logger.debug(TAG, "getAccessToken()");
        // A launch intent without a token leaves accessToken null, which is reported to the page
        // as "".
        return webActivity.accessToken != null ? webActivity.accessToken : "";
    }

    @JavascriptInterface
    public final int getAccountType() {
        Logger.debug(TAG, "getAccountType() return %d", webActivity.accountType + "");
        return webActivity.accountType;
    }
    
    @JavascriptInterface
    public final String getAuthType() {
        Logger.debug(TAG, "getAuthType() return %s", webActivity.authType + "");
        // onCreate overwrites the "AUTH" default with getStringExtra, which yields null when
        // AUTH_TYPE is absent; that case returns "".
        return webActivity.authType == null ? "" : webActivity.authType;
    }
    
    @JavascriptInterface
    public final int getBindType() {
        Logger.debug(TAG, "getBindType()");
        // Stays -1 unless the launch intent carries BIND_TYPE.
        return webActivity.bindType;
    }
    
    @JavascriptInterface
    public final String getLocale() {
        Logger.debug(TAG, "getLocale()");

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (null == language) {
            language = "";
        }
        if (null == country) {
            country = "";
        }
        // Builds language-country in lower case, for example en_US gives "en-us" and a locale with
        // no country gives "en-". Locale.US keeps the lowering independent of the device locale.
        String result = language.toLowerCase(Locale.US) + "-" + country.toLowerCase(Locale.US);
        Logger.debug("JSInterfaceDummy", "getLocale() return %s",result);
        return result;
    }
    
    @JavascriptInterface
    public final String getUsername() {
        Logger.debug(TAG, "getUsername() return %s", webActivity.username + "");
        return webActivity.username == null ? "" : webActivity.username;
    }
    
    @JavascriptInterface
    public final int getWebAction() {
        Logger.debug(TAG, "getWebAction()");
        return webActivity.webAction;
    }
    
    @JavascriptInterface
    public final boolean isNetworkConnected() {
        Logger.debug(TAG, "isNetworkConnected()");

        // Uses the active network only: no active network gives false, otherwise the result is its
        // isAvailable flag.
        if (null != webActivity) {
            ConnectivityManager cm = (ConnectivityManager)webActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != info) {
                return info.isAvailable();
            }
        }
        return false;
    }

	@JavascriptInterface
	public final boolean isSupportTab(){
		Logger.warn(TAG,"isSupportTab()");
		// Unconditionally reports custom-tab support, so the page may call tabLogin.
		return true;
	}

	@JavascriptInterface
	public final void tabLogin(String qrUrl,String deviceId){
    	Logger.warn(TAG,"tabLogin(): request=" + qrUrl + ",from=" + deviceId);

		String appName = dummy.get3rdAppName(webActivity,webActivity.callerPackage);
		String packageName =  webActivity.getApplicationContext().getPackageName();

		// Appends a from parameter whose value is encoded as one unit. For example deviceId d1 and
		// appId 42 give qrUrl + "&from=" + the encoding of
		// "d1?isTab=true&appId=42&appName=…&packageName=…". The "&" assumes qrUrl already has a
		// query. packageName is the host app's own package, not callerPackage.
		String forQrCode = qrUrl + "&from=" + UrlUtils.encodeUrl(
				deviceId+"?isTab=true&appId="+webActivity.appId
				+"&appName="+appName
				+"&packageName="+packageName);

		CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
		CustomTabListener tabCallback = new WebActivityCustomTabCallback(webActivity,qrUrl,deviceId);
		// With no browser package found, the URL goes to the callback's launch instead of the
		// custom tab; the callback is used only on that path.
		String customPackage = CustomTabUtils.getCustomTabPackage(webActivity);
		if(null == customPackage){
			tabCallback.launch(webActivity, Uri.parse(forQrCode));
		}else {
			customTabsIntent.intent.setPackage(customPackage);
			customTabsIntent.launchUrl(webActivity, Uri.parse(forQrCode));
		}
	}


    @JavascriptInterface
    public final void onBack() {
        Logger.debug(TAG, "onBack()");
        final Activity activity = webActivity;
        final ActivityUtils dummy = this.dummy;
        
        Logger.debug("JSInterfaceDummy", "onBack() return");
        // Back handling touches views, so it is run on the UI thread and skipped when the activity
        // is no longer usable.
        if (dummy.isActivityUsable(activity)) {
            activity.runOnUiThread(new BackPressRunnable(dummy,webActivity));
        }
    }
    
    @JavascriptInterface
    public final void onCancel() {
        Logger.debug(TAG, "onCancel()");
        final Activity activity = webActivity;
        final ActivityUtils dummy = this.dummy;
        Logger.debug("JSInterfaceDummy", "onCancel() return");
        if (dummy.isActivityUsable(activity)) {
            // finish here reaches WebActivity's override, which posts the real finish to the UI
            // thread.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
    
    @Deprecated
    @JavascriptInterface
    public final void onPage(String name) {
        Logger.debug(TAG, "onPage %s" + name);
    }

    @JavascriptInterface
    public final void onPopup(boolean popupWindow) {
        Logger.debug(TAG, "onPopup popupWindow = %b", popupWindow);
        // onBackPressed reads this flag to close the overlay instead of navigating.
        webActivity.popupWindow = popupWindow;
    }
    
    @JavascriptInterface
    public final void onRegSuccess(String username) {
        Logger.debug(TAG, "onRegSuccess username = %s" + username);
        final Activity activity = webActivity;
        final int webAction = webActivity.webAction;
        final ActivityUtils dummy = this.dummy;
        
        Logger.debug("JSInterfaceDummy", "onRegSuccess() return");
        // Registration success is accepted only in flow 1; in any other webAction the call is
        // ignored and the activity stays open.
        if (1 == webAction) {
            if (dummy.isActivityUsable(activity)) {
                Intent i = new Intent();
                i.putExtra("USERNAME", username);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
    
    @JavascriptInterface
    @Deprecated
    public final void onSuccess(String accesstoken, String username) {
        Logger.debug(TAG, "onSuccess username = %s",username);
        Logger.warn("JSInterfaceDummy", "onSuccess is deprecated");
    }
    
    @JavascriptInterface
    public final void onSuccess4Activate(String username) {
        Logger.debug(TAG, "onSuccess4Activate username = %s", username);
        final Activity activity = webActivity;
        final int webAction = webActivity.webAction;
        final ActivityUtils dummy = this.dummy;
        
        Logger.debug("JSInterfaceDummy", "onSuccess4Activate() return");
        // Flow 3 only; the result carries the username back to the caller.
        if (3 == webAction) {
            if (dummy.isActivityUsable(activity)) {
                Intent i = new Intent();
                i.putExtra("USERNAME", username);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
    
    @JavascriptInterface
    public final void onSuccess4Auth(String json) {
        Logger.debug(TAG, "onSuccess4Auth json = %s", json);
        // Parsing and result handling of the JSON are left to ActivityUtils, the same path
        // WebActivity.onNewIntent uses.
        ActivityUtils.onSsoLogin(webActivity, json);
    }
    
    @JavascriptInterface
    public final void onSuccess4Bind(String username, String openid) {
        Logger.debug(TAG, "onSuccess4Bind username = %s, bindInfo = %s", username, openid);
        final Activity activity = webActivity;
        // bindType is read before the flow check so the launch value is echoed back under
        // BIND_TYPE, with -1 when none was given.
        final int bindType = webActivity.bindType;
        final int webAction = webActivity.webAction;
        final ActivityUtils dummy = this.dummy;
        
        Logger.debug("JSInterfaceDummy", "onSuccess4Bind() return");
        // Flow 4 only; openid is returned under BIND_INFO next to the username and bind type.
        if (4 == webAction) {
            if (dummy.isActivityUsable(activity)) {
                Intent i = new Intent();
                i.putExtra("USERNAME", username);
                i.putExtra("BIND_TYPE", bindType);
                i.putExtra("BIND_INFO", openid);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
    
    @JavascriptInterface
    public final void onSuccess4ForgetPwd(String username) {
        Logger.debug(TAG, "onSuccess4ForgetPwd username = %s" , username);
        final Activity activity = webActivity;
        final int webAction = webActivity.webAction;
        final ActivityUtils dummy = this.dummy;
        
        Logger.debug("JSInterfaceDummy", "onSuccess4ForgetPwd() return");
        // Flow 2 only; other actions leave the page in control.
        if (2 == webAction) {
            if (dummy.isActivityUsable(activity)) {
                Intent i = new Intent();
                i.putExtra("USERNAME", username);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
    
    @JavascriptInterface
    public final boolean preClickLogin() {
        Logger.debug(TAG, "preClickLogin()");
        final Activity activity = webActivity;
        final String savePackageName = webActivity.callerPackage;
        // getCallingPackage is null when the activity was not started for a result, and then the
        // check is skipped and false is returned.
        final String realPackageName = activity.getCallingPackage();
        final ActivityUtils dummy = this.dummy;
        if (null == realPackageName) {
            return false;
        }
        // When the real caller differs from the PACKAGE_NAME extra, the activity is cancelled and
        // true is returned. If it can no longer be used, the result falls through to false.
        if (!realPackageName.equals(savePackageName)) {
            if (dummy.isActivityUsable(activity)) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                Logger.debug("JSInterfaceDummy","preClickLogin() return %b",true);
                return true;
            }
        }
        
        Logger.debug("JSInterfaceDummy","preClickLogin() return %b",false);
        return false;
    }

    @JavascriptInterface
    public final void setCode(String code) {
        Logger.debug(TAG,"setCode()");
        final Activity activity = this.webActivity;
        final int webAction = this.webActivity.webAction;
        final ActivityUtils dummy = this.dummy;
        Logger.debug("JSInterfaceDummy","onSuccess4Bind() return");
        // Flow 5 only; the code is returned under OAUTH_CODE.
        if(5 == webAction){
            if(dummy.isActivityUsable(activity)){
                Intent i = new Intent();
                i.putExtra("OAUTH_CODE",code);
                activity.setResult(Activity.RESULT_OK,i);
                activity.finish();
            }
        }
    }
    
    @JavascriptInterface
    public final void transferUsername(String username) {
        // Kept for onBackPressed, which puts it into USERNAME when a success page is left with
        // back.
        this.webActivity.transferredUsername = username;
    }

}
