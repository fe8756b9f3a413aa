/*
 * Hosts a full-screen WebView that runs the account SDK's web flows and reports their outcome to
 * the launching activity. onCreate copies the launch intent's extras into package-private fields
 * and configures the WebView. It then registers a JSInterface as androidaccountsdk and loads the
 * URL that LoginUrls.buildWebUrl builds from those fields. From there the page either calls back
 * through JSInterface, which sets a result and finishes, or the user presses back. On back, the
 * current page name and webAction decide between cancelling, returning OK, reloading the start URL
 * or going back in history. finish is deferred through a runnable, and finishNow is the direct
 * path.
 */
package com.ralsadex.account.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsadex.account.sdk.Logger;
import com.ralsadex.account.sdk.LoginUrls;
import com.ralsadex.account.sdk.customtab.CustomTabUtils;
import com.ralsadex.account.sdk.util.DeviceUtils;
import com.ralsadex.account.sdkapi.Setting;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends Activity {
    private static final String TAG = "WebActivity";
    
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    WebView webView;
    /**
     * Selects the flow: JSInterface callbacks and onBackPressed compare it with 0 to 5, and it is
     * passed to LoginUrls.buildWebUrl.
     */
    int webAction;
    String accessToken;
    String username;
    int accountType;
    int bindType;
    String authType;
    //是否打开悬浮层
    boolean popupWindow = false;
    //try to check the package name of caller
    String callerPackage = null;
    //try to find the app id of caller
    String appId = null;
    /**
     * Defaults to Long.MAX_VALUE when the launch intent lacks showWhichThirdLogin, and is only
     * forwarded into the page URL.
     */
    private long showWhichThirdLogin;
    //try to transfer username
    String transferredUsername;
    //网页标题栏高度与颜色
    private int h5TitleHeight;
    private String h5TitleColor;
    //OAuth2 授权重定向
    private String redirectUri;
    /**
     * Set only after the reflective WebView.onPause succeeds, so onResume resumes the WebView only
     * when it was actually paused.
     */
    private boolean wasPaused = false;
    
    /**
     * These defaults hold only until onCreate reads an intent. authType then becomes null if
     * AUTH_TYPE is absent, while bindType falls back to the same -1.
     */
    public WebActivity() {
        super();
        bindType = -1;
        authType = "AUTH";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The SDK settings are initialised before anything reads intent data or builds URLs.
        Setting.sdkInitialize(getApplicationContext());
        
        Intent intent = getIntent();
        if (null != intent) {
            webAction = intent.getIntExtra("WEB_ACTION", 0);
            bindType = intent.getIntExtra("BIND_TYPE", -1);
            authType = intent.getStringExtra("AUTH_TYPE");
            accessToken = intent.getStringExtra("com.ralsadex.TokenCachingStrategy.Token");
            appId = intent.getStringExtra("APP_ID");
            callerPackage = intent.getStringExtra("PACKAGE_NAME");
            username = intent.getStringExtra("USERNAME");
            // Account type defaults to 1 when the caller gives none; H5TITLE_HEIGHT defaults to 0.
            accountType = intent.getIntExtra("ACCOUNT_TYPE", 1);
            showWhichThirdLogin = intent.getLongExtra("showWhichThirdLogin", Long.MAX_VALUE);
            h5TitleHeight = intent.getIntExtra("H5TITLE_HEIGHT",0);
            h5TitleColor = intent.getStringExtra("H5TITLE_COLOR");
            redirectUri = intent.getStringExtra("REDIRECT_URI");
        }
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView = new ProgressWebView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Layer type is first set to none here, then forced to software by the reflective call
            // below.
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            Method method = WebView.class.getMethod("setLayerType", new Class[] { int.class, Paint.class });
            method.setAccessible(true);
            // Because this runs after the call above, a successful invoke leaves the WebView
            // software-rendered; any failure is only logged and creation continues.
            method.invoke(webView, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        // The WebView must be in place and configured before setupWebView loads the first URL.
        setContentView(webView);
        configureSettings();
        setupWebView();

		String chromePackage = CustomTabUtils.getCustomTabPackage(this);
		Logger.warn("pa", TextUtils.isEmpty(chromePackage) ? "null" : chromePackage);
    }
    
    private void setupWebView() {
        // Default injected bridges are removed one by one, each in its own try, so a failure on
        // one does not stop the others.
        webView.setWebViewClient(new WebPageClient(this));
        //移除系统默认注入的 JS 接口
        WebView target = webView;
        try {
            target.removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            target.removeJavascriptInterface("accessibility");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            target.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        WebView host = webView;
        JSInterface jsInterface = new JSInterface(this);
        try {
            // Registers the bridge under androidaccountsdk, the name clearWebView removes. If the
            // reflective call fails, the error is printed and the page still loads without the
            // bridge.
            WebView.class.getMethod(new StringBuilder().append("addJavascript").append("Interface").toString(),
                    Object.class, String.class).invoke(host, jsInterface, "androidaccountsdk");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The start URL is rebuilt from the same fields in onBackPressed when a flow is restarted.
        String url = LoginUrls.buildWebUrl(webAction, bindType, authType,
                                              accessToken, username, 
                                              accountType, showWhichThirdLogin, h5TitleHeight, h5TitleColor, redirectUri,appId);
        Logger.debug(TAG, LoginUrls.buildWebUrl(webAction, bindType, authType,
                                              accessToken, username, 
                                              accountType, showWhichThirdLogin, h5TitleHeight, h5TitleColor, redirectUri,appId));
        Logger.info("WebView load", url);
        webView.loadUrl(url);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Remote debugging of page contents is enabled only on KitKat or later and when
        // DeviceUtils.isDebugMode returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DeviceUtils.isDebugMode(getApplicationContext())) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //setNavDump 并非公开 API，通过反射调用
        try {
            // The lookup or call may fail on some WebView versions; the error is logged and
            // configuration continues.
            Method method = WebSettings.class.getMethod("setNavDump", new Class[] { boolean.class });
            method.setAccessible(true);
            method.invoke(settings, new Object[] { false });
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
        
        settings.setDomStorageEnabled(true);
        // 2048 * 1024 * 4 = 8,388,608 bytes, an 8 MiB application cache kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(2048 * 1024 * 4);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
       
        settings.setAppCacheEnabled(true);

        CookieSyncManager.createInstance(this);
        // Every launch starts with no cookies, so web sessions from earlier runs do not carry into
        // this one.
        CookieManager.getInstance().removeAllCookie();
        
        webView.setOnKeyListener(new EnterKeyListener(this));
    }
    
    /**
     * Detaches the chrome client and the androidaccountsdk bridge, then drops history and cache
     * and stops any load. The WebView object itself stays alive.
     */
    void clearWebView() {
        if (null != webView) {
            webView.setWebChromeClient(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("androidaccountsdk");
            }
            webView.clearHistory();
            webView.clearCache(true);
            webView.stopLoading();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the WebView and detaches it from its parent before destroying it, then clears the
        // field.
        if (null != webView) {
            webView.setVisibility(View.GONE);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        wasPaused = false;
    }
    
    @Override
    public void finish() {
        // Every finish call, including the ones JSInterface makes from its bridge thread, is
        // handed to a WebActivityRefreshRunnable on the UI thread instead of finishing
        // immediately.
        runOnUiThread(new WebActivityRefreshRunnable(this));
    }

    void finishNow() {
        // Skips the deferred path and finishes at once.
        super.finish();
    }
    
    @Override
    public void onBackPressed() {
        String url = webView.getUrl();
        // With no page loaded there is nothing to go back to, so the flow is cancelled.
        if (TextUtils.isEmpty(url)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (popupWindow) {
            //消除悬浮层
            webView.loadUrl("javascript:$(\"#close_bg\").trigger('click')");
            popupWindow = false;
        } else {
            String pageName = null;
            // Takes the first name ending in html from the URL, for example …/forgot.html?x=1
            // gives "forgot.html".
            String pattern = "\\w+.html";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(url);
            if (m.find()) {
                pageName = m.group(0);
            }
            if (null != pageName) {
                // Back on an entry page of the current flow cancels it; login.html and
                // authorize.html cancel in any flow.
                if ("login.html".equals(pageName) ||
                    "authorize.html".equals(pageName) ||
                    ("reg.html".equals(pageName) && 1 == webAction) ||
                    ("forgot.html".equals(pageName) && 2 == webAction) ||
                    ("verify_active.html".equals(pageName) && 3 == webAction)||
                    ("active.html".equals(pageName) && 4 == webAction)) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
                if ("success.html".equals(pageName) || "reset.html".equals(pageName)) {
                    // In flow 2 the result copies the launching intent's extras and sets USERNAME
                    // to the value the page passed to transferUsername; in other flows the start
                    // URL is reloaded.
                    if (2 == webAction) {
                        Intent i = new Intent();
                        Intent request = getIntent();
                        if (null != request) {
                            i.replaceExtras(request);
                        }
                        i.putExtra("USERNAME", transferredUsername);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                        return;
                    } else {
                        url = LoginUrls.buildWebUrl(webAction, bindType, authType,
                                                   accessToken, username, 
                                                   accountType, showWhichThirdLogin,h5TitleHeight,h5TitleColor,redirectUri,appId);
                        webView.loadUrl(url);
                        return;
                    }
                } 
                
                if ("verify_id.html".equals(pageName) ||
                    "verify_email_mobile.html".equals(pageName) ||
                    "congratulation.html".equals(pageName)) {
                    // Flow 1 returns OK the same way and flow 0 reloads the start URL. Any other
                    // webAction falls through to the history check below.
                    if (1 == webAction) {
                        Intent i = new Intent();
                        Intent request = getIntent();
                        if (null != request) {
                            i.replaceExtras(request);
                        }
                        i.putExtra("USERNAME", transferredUsername);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                        return;
                    } else if (0 == webAction) {
                        url = LoginUrls.buildWebUrl(webAction, bindType, authType,
                                                   accessToken, username, 
                                                   accountType, showWhichThirdLogin,h5TitleHeight,h5TitleColor,redirectUri,appId);
                        webView.loadUrl(url);
                        return;
                    }
                }
            }
            
            //仅在 SDK 提供的网页内返回上一页
            if (webView.canGoBack() && url.startsWith(LoginUrls.getBaseUrl())) {
                webView.goBack();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        //处理携带 json 的登录结果
        String json = intent.getStringExtra("json");
        if(!TextUtils.isEmpty(json)) {
            new ActivityUtils().onSsoLogin(WebActivity.this, json);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(webView != null){
                // The WebView's onPause is called through reflection and the paused state is
                // recorded only when it succeeds; failures are logged.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[])null);
                wasPaused = true;
            }
        }catch(RuntimeException e){
            Logger.error(TAG, e);
        }catch(Exception e){
            Logger.error(TAG, e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The WebView is resumed only after a recorded pause, and the flag is cleared even
            // when the WebView has already been destroyed.
            if(wasPaused){
                if(webView != null){
                    final Method onResume = WebView.class.getMethod("onResume");
                    onResume.invoke(webView, (Object[])null);
                }
                wasPaused = false;
            }
        }catch(RuntimeException e){
            Logger.error(TAG, e);
        }catch(Exception e){
            Logger.error(TAG, e);
        }

    }
    
}
