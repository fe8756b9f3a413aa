/*
 * Retrofit GET declaration that FrameTypeMgr.getTypes executes to fetch the list of frame types.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.type;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.GET;

@Keep
public interface FrameTypeApi {

    @GET("/api/v1/playBorder/types")
    Call<FrameTypeBean> getMaterialType();

}
