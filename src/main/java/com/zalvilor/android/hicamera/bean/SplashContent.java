package com.zalvilor.android.hicamera.bean;

/**
 * The splash screen's content from the server (api/v1/splashScreen).
 */
public class SplashContent {
    private String url;
    private String skipUrl;
    private String pageId;
    private String updateTime;
    private String endTime;
    private String skipDisplaySwitch;
    private String clickTimes;
    private String displayTimes;
    private String firstDisplayTime;
    private String displayTime;

    public String getUrl() {
        return url;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSkipDisplaySwitch() {
        return skipDisplaySwitch;
    }

    public String getClickTimes() {
        return clickTimes;
    }

    public String getDisplayTimes() {
        return displayTimes;
    }

    public String getFirstDisplayTime() {
        return firstDisplayTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }
}
