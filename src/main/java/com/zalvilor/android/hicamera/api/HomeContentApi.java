package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.HomeContentResponseBean;
import com.zalvilor.android.hicamera.bean.HomeContentVersion;

public interface HomeContentApi {

    @a.a.f(a = "/api/v1/recommendPlay")
    a.b<HomeContentResponseBean> fetchContent();

    @a.a.f(a = "/api/v1/recommendPlay/version")
    a.b<HomeContentVersion> fetchVersion();
}
