/*
 * Serializable banner holding url, skipUrl and id as strings.
 */
package com.zalvilor.android.store.bean;

import java.io.Serializable;

public class ShopMaterialBanner implements Serializable {
    public String url;

    public String skipUrl;

    public String id;
}
