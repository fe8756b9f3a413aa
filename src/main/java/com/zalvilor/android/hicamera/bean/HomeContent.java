/*
 * Serializable home content item that turns relative values into full URLs and a local cache path.
 * setImgUrl, setMaterialUrl and setMaterialIconUrl put a prefix in front of stored values, and
 * getFileNoExtPath derives a directory under home_cache from img and keeps it.
 */
package com.zalvilor.android.hicamera.bean;

import android.text.TextUtils;

import com.zalvilor.android.hicamera.util.FileNameUtils;
import com.zalvilor.android.hicamera.util.FileUtils;

import java.io.Serializable;

public class HomeContent implements Serializable {
    public String playId;
    public String img;
    public String filePath;
    public String typeId;
    public HomeMaterial material;
    public int sort;
    public String language;
    public int localResId;
    public int id;



    public long updateTime;
    private String fileNoExtPath;

    public HomeContent() {

    }

    public HomeContent(String playId) {
        this.playId = playId;
        this.img = "";
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * Prepends to the current img instead of replacing it, so calling it twice adds the prefix
     * twice; for example, prefix "p/" on img "a.png" gives "p/a.png".
     */
    public void setImgUrl(String imgUrlPrefix) {
        this.img = imgUrlPrefix + img;
    }

    public String getPlayId() {
        return playId;
    }

    public String getImg() {
        return img;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setMaterialUrl(String url) {
        // Does nothing when material is null; otherwise the material updates its own url and
        // oriZipUrl.
        if (material != null) {
            material.setPreUrl(url);
        }
    }

    public void setMaterialIconUrl(String iconUrl) {
        if (material != null) {
            material.setIconUrl(iconUrl);
        }
    }

    public String getFileNoExtPath() {
        // Items with a positive local resource id get an empty path and never reach the cache
        // lookup.
        if (localResId > 0) {
            return "";
        }
        // Once a non-empty path is stored it is reused, so later changes to img do not change the
        // result.
        if (TextUtils.isEmpty(fileNoExtPath)) {
            fileNoExtPath = FileUtils.getDirPath(FileNameUtils.getFileNameWithoutExtension(this.img), "home_cache");
        }
        return fileNoExtPath;
    }
}
