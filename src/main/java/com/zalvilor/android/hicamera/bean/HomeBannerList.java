/*
 * Wraps a list of HomeBanner that starts as an empty ArrayList; setList replaces it as given,
 * which can include null.
 */
package com.zalvilor.android.hicamera.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerList {

    public List<HomeBanner> list = new ArrayList<>();

    public List<HomeBanner> getList() {
        return list;
    }

    public void setList(List<HomeBanner> list) {
        this.list = list;
    }
}
