/*
 * Plain holder for a sticker group: an int type and a list of StickerItem2, read and written
 * through getters and setters that store and return the same list reference.
 */
package com.zalvilor.android.hicamera.edit.mode.model;

import com.zalvilor.android.hicamera.edit.FieldMarker;

import java.util.ArrayList;

public class StickerGroup2 {
    @FieldMarker
    private int type;
    @FieldMarker
    private ArrayList<StickerItem2> items;
    @FieldMarker
    public static final int DEFAULT_TYPE = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<StickerItem2> getItems() {
        return items;
    }

    public void setItems(ArrayList<StickerItem2> items) {
        this.items = items;
    }
}
