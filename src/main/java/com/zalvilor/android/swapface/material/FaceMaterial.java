/*
 * A parcelable record for one face-swap material, holding its ids, name, download status and
 * download and icon URLs. writeToParcel writes six values, and the CREATOR's createFromParcel
 * reads them back in the same order. Any field added to one of them must be added at the same
 * place in the other.
 */
package com.zalvilor.android.swapface.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;

public class FaceMaterial implements Parcelable{

    public int id;

    public int typeId;

    public String name;

    public DownloadStatus status;

    public String url;

    public String iconUrl;

    public FaceMaterial(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public FaceMaterial(){

    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeInt(typeId);
        dest.writeString(name);
        // The status is written as its int code, so status has to be set before this object is
        // parcelled.
        dest.writeInt(status.value());
        dest.writeString(url);
        dest.writeString(iconUrl);
    }

    public static final Creator<FaceMaterial> CREATOR = new Creator<FaceMaterial>() {

        @Override
        public FaceMaterial[] newArray(int size) {
            return new FaceMaterial[size];
        }

        @Override
        public FaceMaterial createFromParcel(Parcel source) {
            FaceMaterial faceMaterial = new FaceMaterial();
            faceMaterial.id = source.readInt();
            faceMaterial.typeId = source.readInt();
            faceMaterial.name = source.readString();
            // The int code written in writeToParcel is turned back into a DownloadStatus.
            faceMaterial.status = DownloadStatus.valueOf(source.readInt());
            faceMaterial.url = source.readString();
            faceMaterial.iconUrl = source.readString();

            return faceMaterial;
        }
    };


}
