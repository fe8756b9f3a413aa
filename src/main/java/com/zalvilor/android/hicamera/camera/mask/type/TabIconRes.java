/*
 * Icons for a tab's selected and unselected states, given either as drawable ids or as URLs;
 * whichever pair the chosen constructor does not set stays 0 or null, and an id of 0 makes the
 * strip load from the URL. Both constructors take the selected icon first.
 */
package com.zalvilor.android.hicamera.camera.mask.type;

public class TabIconRes {
    public int unselectedIconRes;
    public int selectedIconRes;
    public String unselectedIconUrl;
    public String selectedIconUrl;

    public TabIconRes(int selectedIconRes, int unselectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
    }
    public TabIconRes(String selectedIconUrl, String unselectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
        this.unselectedIconUrl = unselectedIconUrl;
    }
}
