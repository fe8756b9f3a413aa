/*
 * Declares the Retrofit GET call for the home banner endpoint, parsed into HomeBannerResponseBean.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.HomeBannerResponseBean;

public interface HomeBannerApi {

    @retrofit2.http.GET("/api/v1/homeBanner")
    retrofit2.Call<HomeBannerResponseBean> fetchHomeBanner();

}
