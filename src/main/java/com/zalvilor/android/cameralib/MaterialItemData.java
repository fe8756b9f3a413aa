/*
 * Holds one material entry for a list and can move between Android components as a Parcelable. One
 * constructor fills the id, fragment number, name and cover image URL of a real item. The other
 * builds a footer entry that carries only progress-bar visibility and load-more text and leaves id
 * at 0. All twenty fields cross the Parcel through writeToParcel and the Parcel constructor, which
 * must read them in the order they are written. Equality looks only at id, and toString prints
 * four fields as JSON-like text.
 */
package com.zalvilor.android.cameralib;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialItemData implements Parcelable {

    private int id;
    private int fragmentNum;
    private String materialName;
    private int materialType;
    private String languageCode;
    private int resourcesNum;
    private String iconUrl;
    private String coverImgUrl;
    private String resPackageUrl;
    /**
     * A long, so it goes through writeLong and readLong rather than the int calls.
     */
    private long packageSize;
    private int priceType;
    private int price;
    private int publishState;
    private String createTime;
    private String updateTime;
    private int isDel;
    //素材下载的进度
    private int downLoadProgress;
    //尾部视图的进度角标是否显示
    private int footViewPbVisibilty;
    //尾部视图的文本显示
    private String loadMoreText;
    //下载状态
    private int downLoadState = 0;

    /**
     * Fields not passed here keep their defaults of 0, 0L or null, and downLoadState stays 0.
     */
    public MaterialItemData(int id, int fragmentNum, String materialName, String coverImgUrl) {
        this.id = id;
        this.fragmentNum = fragmentNum;
        this.materialName = materialName;
        this.coverImgUrl = coverImgUrl;
    }

    /**
     * id is left at 0, so equals treats every footer, and any item whose id is 0, as equal.
     */
    public MaterialItemData(int footViewPbVisibilty, String loadMoreText) {
        this.footViewPbVisibilty = footViewPbVisibilty;
        this.loadMoreText = loadMoreText;
    }

    /**
     * A Parcel holds values without names, so this read order must match writeToParcel field by
     * field. Adding, removing or reordering a field needs the same change in both places, or later
     * values are read into the wrong fields.
     */
    protected MaterialItemData(Parcel in) {
        materialName = in.readString();
        materialType = in.readInt();
        languageCode = in.readString();
        resourcesNum = in.readInt();
        iconUrl = in.readString();
        coverImgUrl = in.readString();
        resPackageUrl = in.readString();
        packageSize = in.readLong();
        priceType = in.readInt();
        price = in.readInt();
        publishState = in.readInt();
        createTime = in.readString();
        isDel = in.readInt();
        // id is read fourteenth, after isDel, which matches its place in writeToParcel.
        id = in.readInt();
        footViewPbVisibilty = in.readInt();
        loadMoreText = in.readString();
        downLoadState = in.readInt();
        updateTime = in.readString();
        fragmentNum = in.readInt();
        downLoadProgress = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects; newArray returns an array filled
     * with nulls.
     */
    public static final Creator<MaterialItemData> CREATOR = new Creator<MaterialItemData>() {
        @Override
        public MaterialItemData createFromParcel(Parcel in) {
            return new MaterialItemData(in);
        }

        @Override
        public MaterialItemData[] newArray(int size) {
            return new MaterialItemData[size];
        }
    };

    public int getFragmentNum() {
        return fragmentNum;
    }

    public void setFragmentNum(int fragmentNum) {
        this.fragmentNum = fragmentNum;
    }

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getResourcesNum() {
        return resourcesNum;
    }

    public void setResourcesNum(int resourcesNum) {
        this.resourcesNum = resourcesNum;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getResPackageUrl() {
        return resPackageUrl;
    }

    public void setResPackageUrl(String resPackageUrl) {
        this.resPackageUrl = resPackageUrl;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPrice() {
        return price;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public int getFootViewPbVisibilty() {
        return footViewPbVisibilty;
    }

    public void setFootViewPbVisibilty(int footViewPbVisibilty) {
        this.footViewPbVisibilty = footViewPbVisibilty;
    }

    public String getLoadMoreText() {
        return loadMoreText;
    }

    public void setLoadMoreText(String loadMoreText) {
        this.loadMoreText = loadMoreText;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    /**
     * Returns the same CREATOR instance as the field.
     */
    public static Parcelable.Creator<MaterialItemData> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 says the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings may be written, and readString gives null back for them.
        dest.writeString(materialName);
        dest.writeInt(materialType);
        dest.writeString(languageCode);
        dest.writeInt(resourcesNum);
        dest.writeString(iconUrl);
        dest.writeString(coverImgUrl);
        dest.writeString(resPackageUrl);
        dest.writeLong(packageSize);
        dest.writeInt(priceType);
        dest.writeInt(price);
        dest.writeInt(publishState);
        dest.writeString(createTime);
        dest.writeInt(isDel);
        dest.writeInt(id);
        dest.writeInt(footViewPbVisibilty);
        dest.writeString(loadMoreText);
        dest.writeInt(downLoadState);
        dest.writeString(updateTime);
        dest.writeInt(fragmentNum);
        dest.writeInt(downLoadProgress);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares id only, so two entries with the same id but different names or download states
        // are equal; a null argument or one that is not a MaterialItemData gives false.
        boolean equal = false;
        if (obj instanceof MaterialItemData) {
            MaterialItemData targetBean = (MaterialItemData) obj;
            if (id == targetBean.id) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public String toString() {
        // Numbers are quoted as well: name Sky, fragmentNum 2, a null cover URL and id 7 give
        // {"materialName":"Sky","fragmentNum":"2","coverImgUrl":"null","id":"7"}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"materialName\":\"")
                .append(materialName).append('\"');
        sb.append(",\"fragmentNum\":\"")
                .append(fragmentNum).append('\"');
        sb.append(",\"coverImgUrl\":\"")
                .append(coverImgUrl).append('\"');
        sb.append(",\"id\":\"")
                .append(id).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
