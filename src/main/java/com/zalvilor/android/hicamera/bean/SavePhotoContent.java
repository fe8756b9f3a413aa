/*
 * Serializable wrapper whose autosave field holds a SavePhotoData.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;

public class SavePhotoContent implements Serializable {
    public SavePhotoData autosave;

}
