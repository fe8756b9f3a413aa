/*
 * Serializable pair of strings, adShowCondition and adShowType, each exposed as a public field and
 * through plain getters and setters; nothing is parsed or checked, so either may be null.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class AdPageData implements Serializable{

    public String adShowCondition;
    public String adShowType;

    public String getAdShowCondition() {
        return adShowCondition;
    }

    public String getAdShowType() {
        return adShowType;
    }

    public void setAdShowCondition(String adShowCondition) {
        this.adShowCondition = adShowCondition;
    }

    public void setAdShowType(String adShowType) {
        this.adShowType = adShowType;
    }
}
