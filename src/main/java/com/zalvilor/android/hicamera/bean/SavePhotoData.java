/*
 * Serializable wrapper whose autosavephoto field holds a PageData.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class SavePhotoData implements Serializable {
    public PageData autosavephoto;
}
