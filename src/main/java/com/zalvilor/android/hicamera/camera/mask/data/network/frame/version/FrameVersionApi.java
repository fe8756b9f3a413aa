/*
 * Declares the single GET request whose reply FrameVersionMgr parses into a FrameVersion.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.version;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.GET;

@Keep
public interface FrameVersionApi {


    @GET("/api/v1/playBorder/version")
    public Call<FrameVersion> checkVersion();
}
