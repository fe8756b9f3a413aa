/*
 * A photo or video entry in the gallery; its year, month and day fields group photos under date
 * headers.
 */
package com.zalvilor.android.gallery;

import java.io.Serializable;
import java.util.Calendar;

public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public String title;
    public String thumbnail;
    public long dateTaken;
    public boolean selected;
    public boolean isGif = false;
    public boolean isVideo = false;
    public String videoPath;
    public boolean hidden = false;

    public int year;
    public int month;
    public int day;

    public boolean collected;

    public transient boolean pendingUpload;
    public transient boolean uploaded;
    public transient boolean failed;
    public transient boolean previewed;
    public transient boolean viewed;

    public PhotoInfo(String path, String title, long dateTaken) {
        this.path = path;
        this.title = title;
        this.dateTaken = dateTaken;

        Calendar c = Calendar.getInstance();
        // dateTaken is in seconds, hence the scaling to milliseconds. The fields use the default
        // time zone, and Calendar months start at 0, so adding 1 gives 1 to 12.
        c.setTimeInMillis(dateTaken * 1000);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Leaves dateTaken, year, month and day at 0; date headers use this form with an empty path.
     */
    public PhotoInfo(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // Paths are compared ignoring case, and an entry with a null path equals nothing, not even
        // itself.
        if (o instanceof PhotoInfo && path != null) {
            PhotoInfo pi = (PhotoInfo) o;
            return path.equalsIgnoreCase(pi.path);
        }
        return false;
    }
}
