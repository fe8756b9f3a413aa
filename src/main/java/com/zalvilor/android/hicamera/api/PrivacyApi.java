package com.zalvilor.android.hicamera.api;

import com.zalvilor.android.hicamera.bean.PrivacyResponseBean;

public interface PrivacyApi {

    @a.a.f(a = "/api/v1/userAgreement")
    a.b<PrivacyResponseBean> fetchAgreement();

    @a.a.f(a = "/api/v1/userAgreementData")
    a.b<PrivacyResponseBean> fetchAgreementData();
}
