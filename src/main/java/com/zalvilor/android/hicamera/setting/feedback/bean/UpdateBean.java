/*
 * Upgrade information: the apk's size, md5, download location, both version values, a description,
 * a forced flag and the popup policy. popup holds one of the three POPUP constants. isForcedPopup
 * treats only POPUP_ALWAYS as forcing. equals and hashCode work on field values, so two separately
 * built beans holding the same data are equal and hash alike.
 */
package com.zalvilor.android.hicamera.setting.feedback.bean;

/**
 * 升级信息
 */

public class UpdateBean {


    /**
     * 不提示
     */
    public static final int POPUP_NONE = 0;
    /**
     * 提示一次
     */
    public static final int POPUP_ONCE = 1;
    /**
     * 一直提示
     */
    public static final int POPUP_ALWAYS = 2;

    /**
     * 升级apk的大小
     */
    public String apkSize;
    /**
     * 内部版本号
     */
    public long innerVersion;
    /**
     * 对应内部版本的外部版本名
     */
    public String version;
    /**
     * 描述
     */
    public String description;
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * apk文件md5
     */
    public String apkMd5;
    /**
     * 是否强制升级
     */
    public Boolean forceUpdate;
    /**
     * 0：不提示升级；1：提示升级一次; 2：一直提示升级
     */
    public int popup;
    /**
     * 提示时间间隔
     */
    public int popupTimeInterval;
    /**
     * 提示总次数
     */
    public int popupTotalCount;

    @Override
    public boolean equals(Object o) {
        // Checks identity first, then exact class, so a subclass instance never equals an
        // UpdateBean. Primitives are compared before the nullable fields, and for those two nulls
        // count as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateBean that = (UpdateBean) o;

        if (innerVersion != that.innerVersion) return false;
        if (popup != that.popup) return false;
        if (popupTimeInterval != that.popupTimeInterval) return false;
        if (apkSize != null ? !apkSize.equals(that.apkSize) : that.apkSize != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (downloadUrl != null ? !downloadUrl.equals(that.downloadUrl) : that.downloadUrl != null)
            return false;
        if (apkMd5 != null ? !apkMd5.equals(that.apkMd5) : that.apkMd5 != null) return false;
        // forceUpdate is a Boolean object, so null, true and false are three distinct states here.
        return forceUpdate != null ? forceUpdate.equals(that.forceUpdate) : that.forceUpdate == null;

    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, using 0 for null fields.
        int result = apkSize != null ? apkSize.hashCode() : 0;
        // Folds the 64-bit innerVersion into 32 bits by XOR-ing its halves, so 0x100000002 gives 2
        // XOR 1 = 3.
        result = 31 * result + (int) (innerVersion ^ (innerVersion >>> 32));
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (downloadUrl != null ? downloadUrl.hashCode() : 0);
        result = 31 * result + (apkMd5 != null ? apkMd5.hashCode() : 0);
        result = 31 * result + (forceUpdate != null ? forceUpdate.hashCode() : 0);
        result = 31 * result + popup;
        result = 31 * result + popupTimeInterval;
        return result;
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "apkSize='" + apkSize + '\'' +
                ", innerVersion=" + innerVersion +
                ", version='" + version + '\'' +
                ", description='" + description + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", apkMd5='" + apkMd5 + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", popup=" + popup +
                ", popupTimeInterval=" + popupTimeInterval +
                ", popupTotalCount=" + popupTotalCount +
                '}';
    }

    /**
     * Null gives false. Otherwise only POPUP_ALWAYS gives true, so POPUP_ONCE (1) and POPUP_NONE
     * (0) return false.
     */
    public static boolean isForcedPopup(UpdateBean updateBean) {
        if (updateBean == null) {
            return false;
        }
        return updateBean.popup == POPUP_ALWAYS;
    }
}
