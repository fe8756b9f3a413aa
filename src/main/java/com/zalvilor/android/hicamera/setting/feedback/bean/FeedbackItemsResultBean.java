/*
 * Question list payload: an update flag, a token and a list of FeedbackItemsLanguageBean entries.
 * toString joins these and ends with Object's default string.
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

import java.util.ArrayList;

/**
 * 问题列表信息bean
 */
public class FeedbackItemsResultBean {
    public boolean updateFlag;
    public String token;
    public ArrayList<FeedbackItemsLanguageBean> items;
    @Override
    public String toString() {
        return "FeedbackItemsResultBean{" +
                "updateFlag=" + updateFlag +
                "token=" + token +
                "items=" + items +
                "} " + super.toString();
    }
}
