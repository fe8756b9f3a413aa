/*
 * Retrofit GETs for frame materials: one for the hot list, one for a numbered type. FrameMgr picks
 * between them.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.material;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface FrameApi {

    @GET("/api/v1/playBorder/hot")
    Call<FrameBean> getMaterialHot();

    @GET("/api/v1/playBorder/type/{type}")
    Call<FrameBean> getMaterial(@Path("type") int type);

}
