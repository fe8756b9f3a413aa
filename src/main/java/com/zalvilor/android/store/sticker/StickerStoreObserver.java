/*
 * Starts the sticker store's data loads when the lifecycle it observes reaches ON_CREATE. It
 * fetches the banner on a background thread and triggers the product load, posting results through
 * its own Handler into the activity-scoped ViewModels. The owner must be a FragmentActivity that
 * registers this observer before marking CREATED, and whoever observes those ViewModels receives
 * the results. The resume callback only logs in debug builds, and the pause and destroy callbacks
 * are empty.
 */
package com.zalvilor.android.store.sticker;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.store.bean.ShopMaterialBanner;
import com.zalvilor.android.store.network.StrickerStoreMgmt;
import com.ralsadex.framework.log.NLog;

public class StickerStoreObserver implements LifecycleObserver {
    public static String TAG = "==StrickerStoreObserver==";

    private BannerViewModel bannerViewModel;
    private ProductViewModel productViewModel;

    private FragmentActivity activity;
    /**
     * Created on the thread that constructs the observer, which is the activity's main thread, so
     * the posted setValue calls run on the thread LiveData requires.
     */
    private Handler handler = new Handler();

    public StickerStoreObserver(FragmentActivity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLifecycleCreate() {
        // Both lookups are scoped to the same activity, so they return the instances the activity
        // subscribes to in initData.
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
                // A null banner posts nothing, so the banner observer is never called and the
                // banner view stays empty.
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
