/*
 * Adds no fields to BaseBean; toString only puts the class name in front of the inherited text.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class FeedbackSubmitResponseBean extends BaseBean {
    @Override
    public String toString() {
        return "FeedbackSubmitResponseBean{" +
                "} " + super.toString();
    }
}
