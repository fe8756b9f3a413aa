package com.zalvilor.android.hicamera.setting.feedback.data;

import a.a.l;
import a.a.o;
import a.a.r;

import com.zalvilor.android.hicamera.bean.FeedbackSubmitResponseBean;

import java.util.Map;

import okhttp3.RequestBody;

public interface FeedbackApi {

    @l
    @o(a = "/api/v1/feedback/save")
    a.b<FeedbackSubmitResponseBean> submitFeedback(
            @r Map<String, RequestBody> params);

}
