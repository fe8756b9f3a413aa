/*
 * BaseBean subclass whose data field holds a SavePhotoContent, the top of the autosave chain.
 */
package com.zalvilor.android.hicamera.bean;

import com.zalvilor.android.base.bean.BaseBean;

public class SavePhotoResponseBean extends BaseBean {
    public SavePhotoContent data;
}
