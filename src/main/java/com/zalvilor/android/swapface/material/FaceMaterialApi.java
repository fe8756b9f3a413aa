/*
 * Retrofit endpoints that return face materials and material categories. Hot, newest and per-type
 * lists all return FaceMaterialBean, and the category list returns FaceMaterialTypeBean.
 */
package com.zalvilor.android.swapface.material;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import androidx.annotation.Keep;

@Keep
public interface FaceMaterialApi {

    /**
     * The category id is put into the path, for example type 7 gives "api/v1/changeFace/type/7".
     */
    @GET("api/v1/changeFace/type/{type}")
    Call<FaceMaterialBean> getFaceMaterial(@Path("type") int type);

    @GET("/api/v1/changeFace/hot")
    Call<FaceMaterialBean> getFaceMaterialHot();

    @GET("/api/v1/changeFace/new")
    Call<FaceMaterialBean> getFaceMaterialNew();

    @GET("/api/v1/changeFace/types ")
    Call<FaceMaterialTypeBean> getFaceMaterialTypes();
}
