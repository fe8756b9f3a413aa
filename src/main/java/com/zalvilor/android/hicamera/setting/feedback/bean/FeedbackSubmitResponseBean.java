/*
 * Response to a feedback submission, with no fields beyond BaseBean. toString appends BaseBean's
 * string.
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

import com.zalvilor.android.base.bean.BaseBean;

/**
 * 意见反馈提交的响应结果Bean
 */
public class FeedbackSubmitResponseBean extends BaseBean {
    @Override
    public String toString() {
        return "FeedbackSubmitResponseBean{" +
                "} " + super.toString();
    }
}
