/*
 * Serializable pair of strings, showCondition and showType, with plain getters and setters and no
 * checks; it has the same shape as AdPageData under other names.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class PageData implements Serializable {

    public String showCondition;
    public String showType;

    public void setShowCondition(String showCondition) {
        this.showCondition = showCondition;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getShowCondition() {
        return showCondition;
    }

    public String getShowType() {
        return showType;
    }
}
