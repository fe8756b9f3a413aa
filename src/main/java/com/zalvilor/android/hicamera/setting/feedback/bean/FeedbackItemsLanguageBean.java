/*
 * Holds the feedback questions for one language as a language value and its item list. toString
 * prints both, followed by Object's default string.
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

import java.util.ArrayList;

/**
 * 某一语言的问题列表bean
 */
public class FeedbackItemsLanguageBean {
    public String language;
    public ArrayList<FeedbackItemBean> items;


    @Override
    public String toString() {
        return "FeedbackItemsResultBean{" +
                "language=" + language + "" +
                "fbItems=" + items +
                "} " + super.toString();
    }
}
