/*
 * One home banner entry with an id, page and link fields, string time stamps, a remote url, a
 * local filePath and a localResId. Getters and setters copy values straight through with no
 * checks, and an unset int stays 0 while an unset string stays null.
 */
package com.zalvilor.android.hicamera.bean;

public class HomeBanner {

    public String createTime;
    public int id;
    public String pageId;
    public String skipUrl;
    public String updateTime;
    public String url;
    /**
     * Unlike the other fields, filePath has no getter or setter, so it is read and written only as
     * a field.
     */
    public String filePath;
    public int localResId;

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public int getLocalResId() {
        return localResId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalResId(int localResId) {
        this.localResId = localResId;
    }
}
