package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.SplashScreenAdResponseBean;

public interface SplashAdApi {

    @a.a.f(a = "/api/v2/clouds/advertise/splashScreen")
    a.b<SplashScreenAdResponseBean> fetchSplashScreen();

    @a.a.f(a = "/api/v2/clouds/advertise/maskPicView")
    a.b<SplashScreenAdResponseBean> fetchMaskPicView();

    @a.a.f(a = "/api/v2/clouds/advertise")
    a.b<SplashScreenAdResponseBean> fetchAdvertise();
}
