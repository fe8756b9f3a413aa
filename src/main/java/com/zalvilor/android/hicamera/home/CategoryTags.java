/*
 * Fixed string tags for category keys, kept as constants so callers compare identical values.
 */
package com.zalvilor.android.hicamera.home;

public class CategoryTags {
    public static final String CATEGORY_RECENT = "recent";
    public static final String CATEGORY_ANIMAL = "animal";
    public static final String CATEGORY_EYE = "eye";
    public static final String CATEGORY_ICE = "ice";
    public static final String CATEGORY_SUMMER = "summer";

}
