/*
 * Callback pair for an asynchronous result. onSuccess carries the value, and onFailure signals
 * failure without a cause.
 */
package com.zalvilor.android.hicamera.api;

public interface ResultCallback<T> {

	void onSuccess(T result);
	
	void onFailure();
}
