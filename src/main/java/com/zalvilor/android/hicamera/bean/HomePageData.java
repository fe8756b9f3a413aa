/*
 * Reads the GIF activity flag through homePage and returns false when homePage or gifActivity is
 * null.
 */
package com.zalvilor.android.hicamera.bean;

public class HomePageData {
    public HomePage homePage;
    public boolean getGifActivityValue() {
        if (homePage != null && homePage.gifActivity != null) {
            return homePage.gifActivity.isOpen();
        }
        return false;
    }
}
