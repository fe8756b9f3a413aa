/*
 * Declares the Retrofit GET call that returns the popup configuration envelope.
 */
package com.zalvilor.android.hicamera.dialog.data;

import retrofit2.http.GET;
import retrofit2.Call;

public interface GPDialogContentApi {
    @GET("/api/v2/clouds/gpPopupWindow")
    Call<GPDialogContentResponseBean> getHomeContent();
}
