/*
 * Custom tab listener whose launch ignores the given activity and uri and instead posts a
 * ReminderRunnable to the WebActivity's UI thread, which reads url and from when it runs.
 */
package com.ralsadex.account.sdk.activity;

import android.app.Activity;
import android.net.Uri;

import com.ralsadex.account.sdk.customtab.CustomTabListener;

final class WebActivityCustomTabCallback implements CustomTabListener {
	final WebActivity activity;
	String url;
	String from;

	WebActivityCustomTabCallback(WebActivity webActivity, String url, String from) {
		this.activity = webActivity;
		this.url = url;
		this.from = from;
	}

	@Override
	public void launch(Activity currentActivity, Uri uri) {
		this.activity.runOnUiThread(new ReminderRunnable(this));
	}
}
