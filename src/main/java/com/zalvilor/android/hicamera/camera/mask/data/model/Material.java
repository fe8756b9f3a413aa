/*
 * Describes one downloadable material, carrying its key (category, typeId, id), URLs, music list
 * and download status, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR must keep the same field order, and only the fields they list survive a parcel round
 * trip; fromStore, collect, renderings, addTime and updateTime come back with default values.
 * Equality and hashing use only category, typeId and id, so a list can match a fetched material
 * against a stored one whatever the other fields hold.
 */
package com.zalvilor.android.hicamera.camera.mask.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;

import java.util.Arrays;

@Keep
public class Material implements Parcelable {
    /**
     * id
     */
    public int id;
    /**
     * category, 0 for store data
     */
    public int category;
    /**
     * type id
     */
    public int typeId;
    public int shareType;
    /**
     * material name
     */
    public String name;
    /**
     * material icon url
     */
    public String iconUrl;
    /**
     * material url
     */
    public String url;
    /**
     * material url zip level
     */
    public int zipLevel;
    /**
     * music
     */
    public int musicTag;
    /**
     * bgmusic list
     */
    public MateriaMusic[] bgMusics;
    /**
     * download status
     */
    public DownloadStatus status;
    /**
     * local file name
     */
    public String mFileName;
    /**
     * auto download flag
     */
    public int autoDown;
    public boolean fromStore;

    public int collect;
    public String renderings;
    public long addTime;
    public long updateTime;

    public Material() {
    }

    /**
     * Builds a placeholder entry named "default" that already counts as downloaded and is known
     * only by its three key values.
     */
    public Material(int category, int typeId, int id) {
        this.category = category;
        this.typeId = typeId;
        this.id = id;
        name = "default";
        this.status = DownloadStatus.DOWNLOADED;
    }

    /**
     * Same placeholder as the three-argument constructor, with collect set as well.
     */
    public Material(int category, int typeId, int id, int collect) {
        this.category = category;
        this.typeId = typeId;
        this.id = id;
        name = "default";
        this.status = DownloadStatus.DOWNLOADED;
        this.collect = collect;
    }

    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            Material material = new Material();
            material.category = in.readInt();
            material.typeId = in.readInt();
            material.id = in.readInt();
            material.name = in.readString();
            material.iconUrl = in.readString();
            material.url = in.readString();
            // status travels as the int from DownloadStatus.value() and is turned back into the
            // enum with DownloadStatus.valueOf.
            material.status = DownloadStatus.valueOf(in.readInt());
            material.zipLevel = in.readInt();
            material.musicTag = in.readInt();
            // readArray always yields an Object[], so copy into a typed array
            Object[] musics = in.readArray(MateriaMusic.class.getClassLoader());
            // A null array stays null instead of becoming an empty one.
            material.bgMusics = musics == null ? null : Arrays.copyOf(musics, musics.length, MateriaMusic[].class);
            material.mFileName = in.readString();
            material.autoDown = in.readInt();
            material.shareType = in.readInt();
            return material;
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(typeId);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(url);
        // status must be non-null here, since its value() is written with no check.
        dest.writeInt(status.value());
        dest.writeInt(zipLevel);
        dest.writeInt(musicTag);
        dest.writeArray(bgMusics);
        dest.writeString(mFileName);
        dest.writeInt(autoDown);
        dest.writeInt(shareType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && obj instanceof Material) {
            Material item = (Material) obj;
            if (category != item.category) {
                return false;
            }
            if (typeId != item.typeId) {
                return false;
            }

            if (id != item.id) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the fields equals compares, so equal materials share a hash; for example id 3,
        // typeId 2 and category 0 give 3*2*31+0 = 186. A zero id or typeId makes the product zero,
        // leaving just the category.
        int hash = id * typeId * 31;
        hash += category;
        return hash;
    }
}
