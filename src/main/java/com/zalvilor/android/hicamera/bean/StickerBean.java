/*
 * Sticker file entry identified by its file name and parent folder and ordered by a sequence
 * number taken from the file name.
 */
package com.zalvilor.android.hicamera.bean;

import android.text.TextUtils;

import com.zalvilor.android.hicamera.util.FileUtils;

public class StickerBean implements Comparable {
    public String fileName;
    public String parentFile;
    public int seq;
    public String type;
    public long time;
    public String id;

    public StickerBean() {
    }

    public StickerBean(String type, String fileName, String parentFile) {
        this.type = type;
        this.fileName = fileName;
        this.parentFile = parentFile;
        // seq is derived from fileName by FileUtils.parseLeadingInt, and compareTo sorts on this
        // number rather than on the name text.
        this.seq = FileUtils.parseLeadingInt(fileName);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StickerBean sticker = (StickerBean) obj;
        // Equal only when both fileName and parentFile match; if either is null or empty on this
        // bean the result is false, even when it is compared with itself.
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(parentFile)) {
            return fileName.equals(sticker.fileName) && parentFile.equals(sticker.parentFile);
        }
        return false;
    }

    @Override
    public int compareTo(Object o) {
        // A null or non-StickerBean argument compares as 0 instead of throwing.
        if (o == null || !(o instanceof StickerBean)) {
            return 0;
        }
        StickerBean second = (StickerBean) o;
        // Compares seq with branches rather than subtraction, so extreme values cannot overflow;
        // for example, seq 3 against 7 gives -1.
        if (this.seq > second.seq) {
            return 1;
        } else if (this.seq < second.seq) {
            return -1;
        } else {
            return 0;
        }
    }
}
