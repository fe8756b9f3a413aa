/*
 * Declares two Retrofit GET calls: one for the recommended-play content and one for a separate
 * version endpoint whose body is read as HomeContentVersion.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.HomeContentResponseBean;
import com.zalvilor.android.hicamera.bean.HomeContentVersion;

public interface HomeContentApi {

    @retrofit2.http.GET("/api/v1/recommendPlay")
    retrofit2.Call<HomeContentResponseBean> fetchContent();

    @retrofit2.http.GET("/api/v1/recommendPlay/version")
    retrofit2.Call<HomeContentVersion> fetchVersion();
}
