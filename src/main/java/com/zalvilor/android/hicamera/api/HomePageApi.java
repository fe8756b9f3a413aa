package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.HomePageResponseBean;

public interface HomePageApi {

    @a.a.f(a = "/api/v2/clouds/homePage")
    a.b<HomePageResponseBean> fetchHomePage();

}
