/*
 * Declares the Retrofit endpoints for material lists: one keyed by a numeric type in the path,
 * plus fixed new, hot and default lists, each answered as a ChartletBean; ChartletMgr picks which
 * one to call.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.material;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.Call;

import androidx.annotation.Keep;

@Keep
public interface ChartletApi {

    /** query material by type */
    @GET("/api/v2/playMaterial/type/{type}")
    Call<ChartletBean> getMaterial(
            @Path("type") int type
    );
    @GET("/api/v2/playMaterial/new")
    Call<ChartletBean> getMaterialNew();

    @GET("/api/v2/playMaterial/hot")
    Call<ChartletBean> getMaterialHot();

    @GET("/api/v2/playMaterial/default")
    Call<ChartletBean> getMaterialDefault();
}
