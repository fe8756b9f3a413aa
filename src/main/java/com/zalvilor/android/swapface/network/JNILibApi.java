/*
 * Retrofit interface whose single GET call fetches the library list from /api/v1/librarys as a
 * JNILibBean.
 */
package com.zalvilor.android.swapface.network;

import retrofit2.http.GET;
import retrofit2.Call;

import androidx.annotation.Keep;

@Keep
public interface JNILibApi {
    @GET("/api/v1/librarys")
    Call<JNILibBean> getLibs();
}
