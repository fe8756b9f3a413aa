/*
 * Holds the store banner in a LiveData that is written through setBanner and observed read-only
 * through getBanner. Because setValue is used, each write must happen on the main thread.
 */
package com.zalvilor.android.store.sticker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvilor.android.store.bean.ShopMaterialBanner;

public class BannerViewModel extends ViewModel {
    private final MutableLiveData<ShopMaterialBanner> bannerData = new MutableLiveData<>();

    public void setBanner(ShopMaterialBanner banner) {
        bannerData.setValue(banner);
    }

    public LiveData<ShopMaterialBanner> getBanner() {
        return bannerData;
    }
}
