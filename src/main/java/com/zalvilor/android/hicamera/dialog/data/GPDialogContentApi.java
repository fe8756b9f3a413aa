package com.zalvilor.android.hicamera.dialog.data;

import a.a.f;
import a.b;

public interface GPDialogContentApi {
    @f(a = "/api/v2/clouds/gpPopupWindow")
    b<GPDialogContentResponseBean> getHomeContent();
}
