/*
 * Declares the Retrofit GET call for the cloud home page endpoint, parsed into
 * HomePageResponseBean.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.HomePageResponseBean;

public interface HomePageApi {

    @retrofit2.http.GET("/api/v2/clouds/homePage")
    retrofit2.Call<HomePageResponseBean> fetchHomePage();

}
