/*
 * Holds one sticker group's type and file name, two drawable resource ids and a selected flag; the
 * constructor sets every field except selected, which starts false.
 */
package com.zalvilor.android.hicamera.bean;

public class StickerGroup {

    public String fileName;
    public int drawableId;
    public int unDrawableId;
    public String type;
    public boolean selected;

    public StickerGroup(String type, String fileName, int drawableId, int unDrawableId) {
        this.type = type;
        this.fileName = fileName;
        this.drawableId = drawableId;
        this.unDrawableId = unDrawableId;
    }
}
