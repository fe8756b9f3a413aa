/*
 * Declares a private volatile static OkHttpClient field, so a write from one thread is visible to
 * reads on other threads.
 */
package com.zalvilor.android.hicamera.api;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

	private volatile static OkHttpClient client;
	
}
