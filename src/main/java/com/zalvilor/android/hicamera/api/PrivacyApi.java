/*
 * Declares two Retrofit GET calls, one for the user agreement and one for its data, both parsed
 * into PrivacyResponseBean.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.PrivacyResponseBean;

public interface PrivacyApi {

    @retrofit2.http.GET("/api/v1/userAgreement")
    retrofit2.Call<PrivacyResponseBean> fetchAgreement();

    @retrofit2.http.GET("/api/v1/userAgreementData")
    retrofit2.Call<PrivacyResponseBean> fetchAgreementData();
}
