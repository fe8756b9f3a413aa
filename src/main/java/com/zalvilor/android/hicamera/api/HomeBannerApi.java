package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.HomeBannerResponseBean;

public interface HomeBannerApi {

    @a.a.f(a = "/api/v1/homeBanner")
    a.b<HomeBannerResponseBean> fetchHomeBanner();

}
