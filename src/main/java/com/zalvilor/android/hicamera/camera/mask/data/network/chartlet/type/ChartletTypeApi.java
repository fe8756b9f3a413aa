/*
 * Retrofit declaration of the GET request that ChartletTypeMgr.getTypes executes to fetch chartlet
 * types.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.GET;

@Keep
public interface ChartletTypeApi {
    @GET("/api/v2/playMaterial/types")
    Call<ChartletTypeBean> getMaterialType();
}
