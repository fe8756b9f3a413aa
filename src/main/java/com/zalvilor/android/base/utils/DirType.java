package com.zalvilor.android.base.utils;

/**
 * The app's folders kept by its DirectoryContext; the type value is the folder's type id.
 */
public enum DirType {
    mask(1),
    frame(2),
    cache(3);

    private final int typeValue;

    DirType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
