/*
 * Declares the Retrofit GET call for the splash screen content endpoint, parsed into
 * SplashContentResponseBean.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.SplashContentResponseBean;

public interface SplashContentApi {

    @retrofit2.http.GET("/api/v1/splashScreen")
    retrofit2.Call<SplashContentResponseBean> fetchSplashContent();
}
