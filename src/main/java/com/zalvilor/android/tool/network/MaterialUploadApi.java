package com.zalvilor.android.tool.network;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Each map key becomes a multipart part name; the path is resolved against the Retrofit base URL.
 */
public interface MaterialUploadApi {
    /**
     * 发送报名表单
     *
     * @param map 表单各部分
     */
    @Multipart
    @POST(value = "/api/v1/matchMaterial/submit")
    Call<MaterialResponseBean> submitMaterial(@PartMap Map<String, RequestBody> map);
}

//name
//        age
//        phone
//        email
//        activityId
//        zipFile
//        previewFile
//        (可选)iconFile
