/*
 * Declares three Retrofit GET calls under the cloud advertise path: the splash-screen ad, the mask
 * picture view ad and the bare advertise endpoint. All three are parsed into
 * SplashScreenAdResponseBean.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.SplashScreenAdResponseBean;

public interface SplashAdApi {

    @retrofit2.http.GET("/api/v2/clouds/advertise/splashScreen")
    retrofit2.Call<SplashScreenAdResponseBean> fetchSplashScreen();

    @retrofit2.http.GET("/api/v2/clouds/advertise/maskPicView")
    retrofit2.Call<SplashScreenAdResponseBean> fetchMaskPicView();

    @retrofit2.http.GET("/api/v2/clouds/advertise")
    retrofit2.Call<SplashScreenAdResponseBean> fetchAdvertise();
}
