/*
 * Fetches the sticker product catalogue on a background thread and publishes it through a LiveData
 * of product data. Successes and failures both come back through the caller's Handler, so setValue
 * runs on that Handler's thread. A failure is published as a fresh data object with networkError
 * set, not as null, and observers get no other error signal.
 */
package com.zalvilor.android.store.sticker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.os.Handler;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.store.bean.StrickerProductData;
import com.zalvilor.android.store.bean.StrickerProductResponseBean;
import com.zalvilor.android.store.network.StrickerStoreMgmt;
import com.ralsadex.framework.util.CollectionUtils;

public class ProductViewModel extends ViewModel {
    private final MutableLiveData<StrickerProductData> productData = new MutableLiveData<>();

    public void setProductData(StrickerProductData type) {
        productData.setValue(type);
    }

    public LiveData<StrickerProductData> getProductData() {
        return productData;
    }

    /**
     * The Handler must belong to the main thread, because each outcome calls setValue from a
     * posted Runnable.
     */
    public void loadProducts(final Handler handler) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final StrickerProductResponseBean shopMaterialType = StrickerStoreMgmt.getShopMaterialType();
                    // Only a response with a non-empty types list counts as success. A null
                    // response, null data or an empty list all fall to the error branch.
                    if (shopMaterialType != null && shopMaterialType.data != null
                            && !CollectionUtils.isEmpty(shopMaterialType.data.types)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setProductData(shopMaterialType.data);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                StrickerProductData data = new StrickerProductData();
                                data.networkError = true;
                                setProductData(data);
                            }
                        });
                    }
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            StrickerProductData data = new StrickerProductData();
                            data.networkError = true;
                            setProductData(data);
                        }
                    });
                }
            }
        }
        );
    }
}
