/*
 * Groups thirteen AdPageData entries, one per named ad slot, into one serializable object; each
 * slot stays null until it is set. Only splashScreen has a getter and setter, so every other slot
 * can be reached only as a public field.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class AdvertiseData implements Serializable{

    public AdPageData swapFaceComplete;
    public AdPageData collageComplete;
    public AdPageData homeAD;
    public AdPageData homeBanner;
    public AdPageData homeAppWall;
    public AdPageData maskPicView;
    public AdPageData cameraFilter;
    public AdPageData cameraComplete;
    public AdPageData galleryInterstialAd;
    public AdPageData galleryAd;
    public AdPageData editComplete;
    public AdPageData splashScreen;
    public AdPageData splashNativeAd;

    public AdPageData getSplashScreen() {
        return splashScreen;
    }

    public void setSplashScreen(AdPageData splashScreen) {
        this.splashScreen = splashScreen;
    }
}
