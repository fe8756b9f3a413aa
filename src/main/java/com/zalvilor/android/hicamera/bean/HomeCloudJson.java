/*
 * Plain holder of one boolean flag and three strings, built through an empty constructor.
 */
package com.zalvilor.android.hicamera.bean;

public class HomeCloudJson {
    public boolean showStoreGif;
    public String bannerPointNormal;
    public String bannerPointSelect;
    public String iconTitleColor;

    public HomeCloudJson() {
    }
}
