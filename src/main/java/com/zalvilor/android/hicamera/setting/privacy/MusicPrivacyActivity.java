package com.zalvilor.android.hicamera.setting.privacy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.utils.DeviceLocaleInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.WebViewUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 音乐版权说明
 */
public class MusicPrivacyActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = PrivacyActivity.class.getSimpleName();
    protected WebView webView;
    protected LinearLayout contentLayout;
    protected String copyrightUrl;
    protected String pageKey;
    protected String pageTag;

    public String baseUrl;
    private Button refreshButton;
    private FrameLayout loadingFrame;
    private ProgressBar progressBar;
    private LinearLayout errorTipsLayout;
    private TextView errorText;
    private FrameLayout webContainer;
    private ImageView backIcon;
    private TextView titleView;
    private MusicCopyrightTask loadTask;

    /**
     * Cleared when page progress reaches 100 and set again on lower progress or in loadUrl.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_webview);
        // Created before refreshContent runs, so the first load has a task to execute.
        loadTask = new MusicCopyrightTask();
        // Must be set before the URL is resolved, since buildMusicCopyrightUrl appends page paths
        // to baseUrl.
        baseUrl = AppConfig.getBaseUrl();
        copyrightUrl = resolveCopyrightUrl();

        // initViews must run first because initWebView adds the WebView to webContainer, which
        // initViews looks up.
        initViews();
        initWebView();

        // The same listener object is removed in onDestroy.
        NetworkHelper.sharedHelper().addNetworkInductor(networkListener);
        refreshContent();
    }

    private void initViews() {
        refreshButton = (Button) findViewById(R.id.privacy_refresh);
        refreshButton.setOnClickListener(this);
        loadingFrame = (FrameLayout) findViewById(R.id.privacy_load_frame);
        progressBar = (ProgressBar) findViewById(R.id.privacy_progress_bar);
        errorTipsLayout = (LinearLayout) findViewById(R.id.ll_error_tips);
        errorText = (TextView) findViewById(R.id.text_error);
        webContainer = (FrameLayout) findViewById(R.id.web_layout);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setImageResource(R.drawable.icon_goback);
        backIcon.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.music_copyright));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the page rather than stepping back through the WebView's history.
        // Other keys get the default handling.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private void exitPage() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            exitPage();
        }

        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        // Built with the application context rather than the activity, and placed into
        // webContainer in code instead of coming from the layout.
        webView = new WebView(getApplicationContext());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, lp);

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and is stored in
        // the app's cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        // This client holds the activity only weakly, but the anonymous chrome client below
        // captures it directly. onDestroy sets the chrome client to null before it destroys the
        // WebView.
        webView.setWebViewClient(new MusicWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the whole loading frame is hidden. Below 100 only the progress bar is
                // shown and updated. The loading frame is made visible again only by the refresh
                // and network paths.
                if (newProgress == 100) {
                    //网页加载完成
                    loading = false;
                    loadingFrame.setVisibility(View.GONE);
                } else {
                    //加载中
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // Runs last, so an override sees the WebView with its settings and both clients already in
        // place.
        onWebViewReady(webView);
    }

    private void refreshContent() {
        // Rebuilds the URL on every refresh, so a change of device language is picked up.
        copyrightUrl = resolveCopyrightUrl();
        if (webView != null) {
            // When offline, the loading frame and the page are hidden and the no-network text is
            // shown. The task is not executed.
            if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
                loadingFrame.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorTipsLayout.setVisibility(View.VISIBLE);
                errorText.setText(DensityUtils.getString(R.string.main_privacy_no_network));
            } else {
                // An AsyncTask instance can be executed only once, so each later caller puts a new
                // task in loadTask before reaching this line.
                loadTask.execute();
            }
        }
    }

    private NetworkHelper.NetworkInductor networkListener = new NetworkHelper.NetworkInductor() {
        @Override
        public void onNetworkChanged(NetworkHelper.NetworkStatus status) {
            // Any status other than unreachable cancels the running task and starts a fresh load,
            // even when the status repeats. Losing the connection does nothing here.
            if (status != NetworkHelper.NetworkStatus.NetworkNotReachable) {
                try {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new MusicCopyrightTask();
                    loadingFrame.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    errorTipsLayout.setVisibility(View.GONE);
                    refreshContent();
                } catch (Exception e) {
                    // Exceptions raised while resetting the views or starting the load are
                    // swallowed. They are printed only when NLog debug output is on.
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Teardown detaches the clients and removes the WebView from its parent, then stops
            // loading and destroys it. The task is cancelled only when a WebView exists.
            WebViewUtils.removeJavascriptInterfaces(webView);
            webView.setWebChromeClient(null);
            ViewGroup owner = (ViewGroup) webView.getParent();
            if (owner != null) {
                owner.removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            loadTask.cancel(true);
        }
        // Unregistered even when no WebView was created.
        NetworkHelper.sharedHelper().removeNetworkInductor(networkListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.privacy_refresh:
                if (loadTask != null) {
                    // cancel(true) may interrupt the background work, and a cancelled task skips
                    // onPostExecute. This keeps the old task from loading the page after the new
                    // one.
                    loadTask.cancel(true);
                }
                loadTask = new MusicCopyrightTask();
                loadingFrame.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                errorTipsLayout.setVisibility(View.GONE);
                refreshContent();
                break;
        }
    }

    protected void loadUrl(String url) {
        // Marks the page as loading and clears any error before showing the WebView with the new
        // URL. With no WebView, only the flag and the error layout change.
        loading = true;
        errorTipsLayout.setVisibility(View.GONE);
        if (webView != null) {
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            webView.invalidate();
        }
    }

    protected void onWebViewReady(WebView webView) {
    }

    protected String getPageUrl() {
        return null;
    }

    protected String resolveCopyrightUrl() {
        copyrightUrl = buildMusicCopyrightUrl();
        return copyrightUrl;
    }

    protected String getFallbackUrl() {
        return null;
    }

    static class MusicWebViewClient extends WebViewClient {
        /**
         * A static class holding only a weak reference does not keep the activity reachable. Each
         * callback checks get() and does nothing once the reference is cleared.
         */
        WeakReference<MusicPrivacyActivity> activityRef;

        public MusicWebViewClient(MusicPrivacyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets the WebView fetch every request itself.
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (activityRef.get() != null) {
                activityRef.get().progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (activityRef.get() != null) {
                // Hides the loading frame when the page finishes, alongside the progress-100 path
                // in the chrome client.
                activityRef.get().loadingFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the server-issue message and hides both the
            // WebView and the loading frame. The refresh button or a network change retries.
            if (activityRef.get() != null) {
                MusicPrivacyActivity activity = activityRef.get();
                activity.errorTipsLayout.setVisibility(View.VISIBLE);
                activity.errorText.setText(DensityUtils.getString(R.string.main_privacy_server_issues));
                if (activity.webView != null) {
                    activity.webView.setVisibility(View.GONE);
                }
                activity.loadingFrame.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            if (handler != null) {
                // Cancelling stops the load on any certificate error. No error message is shown
                // from this path.
                handler.cancel();
            }
        }
    }

    private class MusicCopyrightTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread. loadContent returns an empty string, which is handed to
            // onPostExecute.
            return loadContent(params);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, where the WebView may be touched.
            loadCopyrightPage(s);
        }

        protected String loadContent(Void... params) {
            return "";
        }

        protected void loadCopyrightPage(String copyrightContent) {
            webView.loadUrl(copyrightUrl);
        }
    }

    public String buildMusicCopyrightUrl() {
        String url = "";
        try {
            String languageCode = DeviceLocaleInfo.getLanguage(this);
            final String[] supportedCodes = new String[] {
                "ar", "en", "es", "hi", "id", "pt", "ru", "th", "tr"
            };
            if ("zh".equals(languageCode)) {
                // 简体中文
                url = baseUrl + "copyright/music/zh.html";
            } else if (!TextUtils.isEmpty(languageCode) && Arrays.asList(supportedCodes).contains(
                languageCode.toLowerCase())) {
                url = baseUrl + "copyright/music/" + languageCode.toLowerCase() + ".html";
            } else {
                url = baseUrl + "copyright/music/en.html";
            }
        } catch (Exception ignored) {
        }
        return url;
    }
}
