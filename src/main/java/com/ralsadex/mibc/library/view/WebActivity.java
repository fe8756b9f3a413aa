/*
 * Displays the page named by the "url" extra in an embedded WebView, using the "title" extra as
 * the action bar title. onCreate finishes at once when the URL is empty; otherwise webSetting adds
 * an http scheme if none is given, installs a client that toggles the progress bar and records
 * load errors in responseCode, and starts loading. Leaving through back or the up button may first
 * launch an intent carried by a Message parcelable under "EXTRA_MESSAGE". onDestroy detaches and
 * destroys the WebView.
 */
package com.ralsadex.mibc.library.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.utils.PLog;

public class WebActivity extends Activity {

	private static final String TAG = WebActivity.class.getSimpleName();
	/**
	 * Extra keys read in onCreate: callers put the page address and the action bar title under
	 * these names.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";

	private ProgressBar loading;
	private RelativeLayout webViewParent;
	private WebView webView;
	private WebSettings webSettings;
	private String url;
	private ActionBar mActionBar;
	/**
	 * Zero means no load error; onReceivedError sets it and onPageFinished checks it, and nothing
	 * resets it between page loads.
	 */
	private int responseCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and below the consentStyle theme is applied, before setContentView so the
		// inflated layout uses it.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			setTheme(R.style.consentStyle);
		}
		// Can be null depending on the theme, which is why the title and up button are only set
		// when it exists.
		mActionBar = getActionBar();

		setContentView(R.layout.activity_webview);
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getIntent().getStringExtra(TITLE));
		}

		webViewParent = (RelativeLayout) findViewById(R.id.webViewParent);
		webView = (WebView) findViewById(R.id.webview);
		loading = (ProgressBar) findViewById(R.id.loading);

		url = getIntent().getStringExtra(URL);
		if (TextUtils.isEmpty(url)) {
			PLog.i(TAG, "url is Null!");
			finish();
		} else {
			PLog.i(TAG, "url is = %s ", url);
			webSetting();
		}
	}

	private void webSetting() {
		Uri uri = Uri.parse(url);
		if (TextUtils.isEmpty(uri.getScheme())) {
			uri = Uri.parse("http://" + url);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The field is nulled by webViewDestroy, and page callbacks can still arrive after
				// that.
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				// A nonzero code means onReceivedError fired, so the page is hidden and a short
				// "error" toast is shown instead.
				if (responseCode != 0) {
					if (webView != null) {
						webView.setVisibility(View.GONE);
					}
					showToast();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				responseCode = errorCode;
			}
		});
		// Each named JavaScript interface is removed in its own try, so one failure does not skip
		// the others.
		removeUnsafeJs(webView);
		webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.loadUrl(uri.toString());
	}

	private void showToast() {
		Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button is handled here and reported as consumed; other items go to the
		// superclass.
		boolean isSuccess = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// back button
				onBackPressed();
				break;
			default:
				isSuccess = super.onOptionsItemSelected(item);
				break;
		}
		return isSuccess;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// The superclass runs first, so the activity is already finishing when the message's
		// intent is started.
		super.onBackPressed();

		Message message = null;
		try {
			// Any exception while reading the parcelable or starting the intent is only logged
			// through PLog, which prints in debug mode alone.
			message = getIntent().getParcelableExtra("EXTRA_MESSAGE");
			if (message != null && message.startActivityIntent != null) {
				PackageManager pm = getPackageManager();
				// The intent is started only if some activity matches it with MATCH_DEFAULT_ONLY,
				// which avoids an ActivityNotFoundException.
				if (pm.resolveActivity(message.startActivityIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					startActivity(message.startActivityIntent);
				}
			}
		} catch (Exception e) {
			PLog.printStackTrace(e);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down before the superclass destroys the activity.
		webViewDestroy();
		super.onDestroy();
	}

	private void webViewDestroy() {
		if (webView != null && webViewParent != null) {
			// The view is removed from its parent before destroy(), and the field is set to null
			// so later callbacks can detect it.
			webViewParent.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@SuppressLint({ "JavascriptInterface" })
	private void removeUnsafeJs(WebView view) {
		try {
			view.removeJavascriptInterface("searchBoxJavaBridge_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			view.removeJavascriptInterface("accessibility");
		} catch (Exception e) {
			e.printStackTrace();

		}
		try {
			view.removeJavascriptInterface("accessibilityTraversal");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
