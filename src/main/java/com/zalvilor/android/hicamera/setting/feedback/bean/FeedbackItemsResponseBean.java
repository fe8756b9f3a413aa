/*
 * Response that extends BaseBean and adds the question list result. toString prints the result
 * under the label "data".
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

import com.zalvilor.android.base.bean.BaseBean;

/**
 * 问题列表响应Bean
 */
public class FeedbackItemsResponseBean extends BaseBean {

    public FeedbackItemsResultBean result;

    @Override
    public String toString() {
        return "FeedbackItemsResponseBean{" +
                "data=" + result +
                "} " + super.toString();
    }
}
