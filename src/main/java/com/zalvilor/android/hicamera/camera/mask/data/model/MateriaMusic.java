package com.zalvilor.android.hicamera.camera.mask.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

/**
 * 素材背景音乐
 */
@Keep
public class MateriaMusic implements Parcelable {
    /** Material.musicTag: 素材含有音乐 */
    public static final int MUSIC_TAG = 1;
    /** event: 普通背景音乐, 其他值为触发播放的表情动作 */
    public static final int NORMAL_MUSIC = 0;

    public int event;
    public String name;
    public String fileName;

    public MateriaMusic() {
    }

    public static final Creator<MateriaMusic> CREATOR = new Creator<MateriaMusic>() {
        @Override
        public MateriaMusic createFromParcel(Parcel in) {
            MateriaMusic music = new MateriaMusic();
            music.event = in.readInt();
            music.name = in.readString();
            music.fileName = in.readString();
            return music;
        }

        @Override
        public MateriaMusic[] newArray(int size) {
            return new MateriaMusic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(event);
        dest.writeString(name);
        dest.writeString(fileName);
    }
}
