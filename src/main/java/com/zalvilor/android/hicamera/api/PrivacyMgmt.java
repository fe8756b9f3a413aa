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
		PrivacyApi api = apiClientFactory.getAdapter().a(PrivacyApi.class);
		a.b<PrivacyResponseBean> results = api.fetchAgreement();
		try {
			a.l<PrivacyResponseBean> response = results.a();
			if (response != null) {
				if (response.f() != null)
					return response.f();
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
		PrivacyApi api = apiClientFactory.getAdapter().a(PrivacyApi.class);
		a.b<PrivacyResponseBean> results = api.fetchAgreementData();
		try {
			a.l<PrivacyResponseBean> response = results.a();
			if (response != null) {
				if (response.f() != null){
					PrivacyResponseBean result = response.f();
					NLog.v("devuser", result.data);
					return result;
				}
			}

		} catch (Exception e) {
		}

		return null;
	}
}
