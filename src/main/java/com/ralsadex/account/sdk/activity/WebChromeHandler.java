/*
 * Chrome client for ProgressWebView that shows JavaScript alert and confirm calls as native
 * dialogs and drives the view's progress bar. Each dialog gets a listener per button plus a key
 * listener that swallows keys, and both handlers return true so the WebView does not show its own
 * dialog. Dialogs are shown only while the hosting activity is not finishing.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebChromeHandler extends WebChromeClient
{
	final ProgressWebView webView;

	public WebChromeHandler(ProgressWebView progressWebView) {
		webView = progressWebView;
	}

	/**
	 * The result is confirmed as soon as the alert is shown, so the page resumes without waiting
	 * for the click; the OK listener confirms it again later.
	 */
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Activity activity = (Activity) view.getContext();
		if ((activity != null) && (!activity.isFinishing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Notification").setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new AlertOkListener(this, result));
			builder.setOnKeyListener(new AlertKeyListener(this));
			builder.setCancelable(false);
			builder.create().show();
			result.confirm();
		}
		return true;
	}

	/**
	 * Unlike the alert, the result stays pending until OK or Cancel is clicked; no outside-touch
	 * cancel and a key-swallowing listener leave those buttons as the only answer.
	 */
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		Activity activity = (Activity) view.getContext();
		if ((activity != null) && (!activity.isFinishing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Notification").setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, result));
			builder.setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(this, result));
			builder.setOnKeyListener(new ConfirmKeyListener(this));
			AlertDialog myDialog = builder.create();
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
		}
		return true;
	}

	/**
	 * At 100 the bar is hidden; below 100 it is made visible with max 100 if it was hidden, e.g.
	 * progress 30 then 100 shows the bar at 30 and then hides it.
	 */
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			this.webView.progressBar.setVisibility(View.GONE);
		} else {
			if (this.webView.progressBar.getVisibility() == View.GONE) {
				this.webView.progressBar.setMax(100);
				this.webView.progressBar.setVisibility(View.VISIBLE);
			}
			this.webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
