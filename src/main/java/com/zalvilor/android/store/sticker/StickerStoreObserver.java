package com.zalvilor.android.store.sticker;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.store.bean.ShopMaterialBanner;
import com.zalvilor.android.store.network.StrickerStoreMgmt;
import com.ralsadex.framework.log.NLog;

public class StickerStoreObserver implements LifecycleObserver {
    public static String TAG = "==StrickerStoreObserver==";

    private BannerViewModel bannerViewModel;
    private ProductViewModel productViewModel;

    private FragmentActivity activity;
    private Handler handler = new Handler();

    public StickerStoreObserver(FragmentActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLifecycleCreate() {
        bannerViewModel = ViewModelProviders.of(activity).get(BannerViewModel.class);
        productViewModel = ViewModelProviders.of(activity).get(ProductViewModel.class);
        loadBanner();
        productViewModel.loadProducts(handler);
    }

    private void loadBanner() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final ShopMaterialBanner banner = StrickerStoreMgmt.getShopMaterialBanner();
                if (banner != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bannerViewModel.setBanner(banner);
                        }
                    });
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onLifecycleResume() {
        if (NLog.isDebug()) {
            NLog.v(TAG, "OnLifecycleEvent:onResume");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onLifecyclePause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleDestroy() {
    }
}
