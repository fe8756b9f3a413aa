/*
 * Retrofit GET declaration that ChartletVersionMgr.checkVersion executes to read the server's
 * material version.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.version;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.GET;

@Keep
public interface ChartletVersionApi {

    @GET("/v1/playMaterial/version")
    Call<ChartletVersion> checkVersion();
}
