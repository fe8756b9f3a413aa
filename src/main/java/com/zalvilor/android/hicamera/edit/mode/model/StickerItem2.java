/*
 * Plain bean for one sticker entry holding a path, a name, a count and an index; each has a getter
 * and setter, and the strings start null and the ints start at 0 until set.
 */
package com.zalvilor.android.hicamera.edit.mode.model;

public class StickerItem2 {
    private String path;
    private String name;
    private int count, index;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() { return  name;}

    public void setName(String name) { this.name = name; }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
