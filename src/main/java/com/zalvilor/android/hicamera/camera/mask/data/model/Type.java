package com.zalvilor.android.hicamera.camera.mask.data.model;

import androidx.annotation.Keep;

/**
 * A row of material_type. Category and id together identify it in TypeDao.
 */
@Keep
public class Type {
    /** type category */
    public int category;
    /** type id */
    public int id;
    /** type name */
    public String name;
    /** type selected icon */
    public String clickIcon;
    /** type unselected icon */
    public String unClickIcon;
    /** type update time */
    public long updateTime;
}
