/*
 * One feedback question with a type code, display text and a checked flag for the selection list.
 * It is Serializable so it can be placed in a Bundle or Intent.
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

import java.io.Serializable;

/**
 * 后台下发的问题列表bean
 */
public class FeedbackItemBean implements Serializable {
    public int type;
    public String text;
    public boolean checked;

    public FeedbackItemBean(int type, String text) {
        this.type = type;
        this.text = text;
        checked = false;
    }

    /**
     * Copies all three fields, so the copy's checked flag can change without touching the source.
     */
    public FeedbackItemBean(FeedbackItemBean bean) {
        this.type = bean.type;
        this.text = bean.text;
        this.checked = bean.checked;
    }
}
