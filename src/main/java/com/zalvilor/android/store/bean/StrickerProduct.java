/*
 * Serializable sticker product that carries server fields and its Material list. It also holds
 * client-side state that adapters and view models read and write, such as progress, isDownLoading,
 * startOrStop and networkError.
 */
package com.zalvilor.android.store.bean;

import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.ralsadex.framework.util.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class StrickerProduct implements Serializable{

    public String accountId;

    public String banner;

    public String clickIcon;

    public String unClickIcon;

    public String description;

    public int downloadStatus;

    public List<Material> materials;

    public String name;

    public String zipUrl;

    public long zipSize;

    public int id;

    public int productId;

    public int status;

    public String orderId;

    public String gpProductId;

    public String useName;

    public int payType;

    public String soft;

    public int progress;

    public boolean isDownLoading;

    public boolean startOrStop;

    public boolean networkError;

    public int mCount;

    public String renderings;

    public StrickerProduct() {

    }

    public StrickerProduct(String renderings)
    {
        this.renderings = renderings;
    }

    /**
     * Returns the id of the first Material, or 0 when CollectionUtils reports the list as empty.
     */
    public int getDefaultMaterialId(){
        if (!CollectionUtils.isEmpty(materials)){
            return materials.get(0).id;
        }
        return 0;
    }

    /**
     * Two StrickerProducts are equal when their ids match, whatever their other fields; for null
     * or any other type, the result comes from Object.equals, which is false for null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof StrickerProduct)) return super.equals(o);

        StrickerProduct s = (StrickerProduct) o;
        return s.id == this.id;
    }
}
