/*
 * Retrofit endpoint that fetches the version and update description with a GET request.
 */
package com.zalvilor.android.hicamera.setting.update;

import retrofit2.http.GET;
import retrofit2.Call;

public interface UpdateApi {
    @GET("/api/v1/versions")
    Call<UpdateResponseBean> getUpdateContent();
}
