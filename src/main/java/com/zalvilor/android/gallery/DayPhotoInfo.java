package com.zalvilor.android.gallery;

/*header item that marks the date of the photos following it*/
public class DayPhotoInfo extends PhotoInfo {

    /**
     * Dated header row with no real file. FolderInfo fills in year, month and day.
     */
    public DayPhotoInfo() {
        super("");
    }
}
