/*
 * Fetches the user agreement and its data synchronously. Each call builds a new ApiClientFactory
 * with the base URL, where the other managers use the shared getInstance. Unlike those managers,
 * it does not check the response code: any non-null body is returned. Every exception, including
 * I/O and conversion errors, is discarded without logging and gives null.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.bean.PrivacyResponseBean;
import com.ralsadex.framework.log.NLog;

public class PrivacyMgmt {
	
	/**
	 * 获取协议
	 */
	public static PrivacyResponseBean getAgreement() {
		ApiClientFactory apiClientFactory = new ApiClientFactory(HiApplication.getContext(), AppConfig.getBaseUrl());
		PrivacyApi api = apiClientFactory.getAdapter().create(PrivacyApi.class);
		retrofit2.Call<PrivacyResponseBean> results = api.fetchAgreement();
		try {
			retrofit2.Response<PrivacyResponseBean> response = results.execute();
			if (response != null) {
				// An HTTP error status leaves body() null, so null is returned. Any parsed body is
				// returned, even one with an error code.
				if (response.body() != null)
					return response.body();
			}
			
		} catch (Exception e) {
		}
		
		return null;
	}

	/**
	 * 获取协议数据
	 */
	public static PrivacyResponseBean getAgreementData() {
		ApiClientFactory apiClientFactory = new ApiClientFactory(HiApplication.getContext(), AppConfig.getBaseUrl());
		PrivacyApi api = apiClientFactory.getAdapter().create(PrivacyApi.class);
		retrofit2.Call<PrivacyResponseBean> results = api.fetchAgreementData();
		try {
			// Because the catch below takes any Exception, a failure of execute or conversion
			// shows up to callers only as null.
			retrofit2.Response<PrivacyResponseBean> response = results.execute();
			if (response != null) {
				if (response.body() != null){
					PrivacyResponseBean result = response.body();
					// The data field is logged under the "devuser" tag without an NLog.isDebug()
					// check.
					NLog.v("devuser", result.data);
					return result;
				}
			}

		} catch (Exception e) {
		}

		return null;
	}
}
