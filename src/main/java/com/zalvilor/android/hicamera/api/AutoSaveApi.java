/*
 * Declares the Retrofit GET call for the cloud autosave endpoint, whose body is parsed into
 * SavePhotoResponseBean.
 */
package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.SavePhotoResponseBean;

public interface AutoSaveApi {

    @retrofit2.http.GET("/api/v2/clouds/autosave")
    retrofit2.Call<SavePhotoResponseBean> fetchAutoSave();

}
