package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.SplashContentResponseBean;

public interface SplashContentApi {

    @a.a.f(a = "/api/v1/splashScreen")
    a.b<SplashContentResponseBean> fetchSplashContent();
}
