/*
 * Serializable material whose setters put a prefix in front of url and iconUrl instead of
 * replacing them.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class HomeMaterial implements Serializable {
    public int id;
    public String url;
    public String iconUrl;
    public String name;
    public String oriZipUrl;
    public int typeId;

    public HomeMaterial() {
    }

    public void setPreUrl(String url) {
        // Keeps the bare prefix in oriZipUrl before url gets the prefix prepended.
        this.oriZipUrl = url;
        this.url = url + this.url;
    }

    public void setIconUrl(String icon) {
        this.iconUrl = icon + this.iconUrl;
    }
}
