/*
 * Response wrapper carrying one UpdateBean, which stays null unless set. toString shows it under
 * the label "data", followed by BaseBean's string.
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

import com.zalvilor.android.base.bean.BaseBean;

/**
 * 升级信息响应bean
 */
public class UpdateResponseBean extends BaseBean {

    public UpdateBean updateBean;

    @Override
    public String toString() {
        return "UpdateResponseBean{" +
                "data=" + updateBean +
                "} " + super.toString();
    }
}
