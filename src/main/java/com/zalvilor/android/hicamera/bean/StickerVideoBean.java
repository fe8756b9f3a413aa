/*
 * Records a filter or sticker choice with its type, ids and a time stamp; the three TYPE_
 * constants are the type values it names.
 */
package com.zalvilor.android.hicamera.bean;

public class StickerVideoBean {
    public static final String TYPE_FILTER = "type_filter";
    public static final String TYPE_STICKER = "type_sticker";
    public static final String TYPE_STORE_STICKER = "type_store_sticker";
    public String type;
    public int id;
    public String stickerId;
    public long time;

    public StickerVideoBean() {
    }

    public StickerVideoBean(String type, String stickerId) {
        this.type = type;
        this.stickerId = stickerId;
        // The two-argument constructor stamps the current wall-clock time in milliseconds, while
        // the empty constructor leaves time at 0.
        this.time = System.currentTimeMillis();
    }
}
