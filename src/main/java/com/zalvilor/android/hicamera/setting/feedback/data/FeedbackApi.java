/*
 * Retrofit declaration of the multipart POST that uploads one feedback form to the server.
 */
package com.zalvilor.android.hicamera.setting.feedback.data;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import com.zalvilor.android.hicamera.bean.FeedbackSubmitResponseBean;

import java.util.Map;

import okhttp3.RequestBody;

public interface FeedbackApi {

    /**
     * Each map entry becomes one form-data part whose name is the map key.
     */
    @Multipart
    @POST("/api/v1/feedback/save")
    retrofit2.Call<FeedbackSubmitResponseBean> submitFeedback(
            @PartMap Map<String, RequestBody> params);

}
