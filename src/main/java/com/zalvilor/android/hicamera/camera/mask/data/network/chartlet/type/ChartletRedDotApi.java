package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type;

import androidx.annotation.Keep;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Keep
public interface ChartletRedDotApi {
    /** 提交本地各类别的更新时间, 返回需要显示红点的类别 */
    @POST("/api/v2/playMaterial/types/redDot")
    Call<ChartletRedDotResponseBean> submitMaterial(@Body RequestBody body);
}
