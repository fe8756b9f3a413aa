/*
 * Holds one category's current product page in LiveData and fetches pages for it. loadProducts
 * hands the network fetch to ThreadUtils.runInBackground, then posts the outcome through the
 * caller's Handler, so setProducts, and with it LiveData.setValue, runs on that handler's thread.
 * A failed fetch still publishes a value: an empty ShopMaterialProduct with networkError set.
 * Observers then tell a failure apart from a normal page.
 */
package com.zalvilor.android.store.type;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.os.Handler;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.store.bean.ShopMaterialProduct;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.network.StrickerStoreMgmt;

import java.util.ArrayList;
import java.util.List;

public class StickerProductViewModel extends ViewModel {
    /**
     * Holds only the most recent result, replaced on every load. A new page overwrites the old
     * one, so keeping a running list is up to the observer.
     */
    private final MutableLiveData<ShopMaterialProduct> products = new MutableLiveData<>();

    public void setProducts(ShopMaterialProduct products) {
        this.products.setValue(products);
    }

    public LiveData<ShopMaterialProduct> getProducts() {
        return products;
    }

    private List<StrickerProduct> createPlaceholderProducts() {
        List<StrickerProduct> placeHolders = new ArrayList<>();
        for (int i = 0;i < 10;i++) {
            StrickerProduct product = new StrickerProduct("http://cdn.example/images/placeholder.png");
            placeHolders.add(product);
        }
        return placeHolders;
    }

    /**
     * The page number is passed through unchanged; the caller tracks which page comes next. The
     * handler should be bound to the main looper, because setValue is called from its posted
     * runnable.
     */
    public void loadProducts(final Handler handler,final int typeId, final int page) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown by the fetch, not only network ones, lands in the catch
                    // below and is reported as networkError.
                    final ShopMaterialProduct products = StrickerStoreMgmt.getShopMaterialProduct(typeId, page);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setProducts(products);
                        }
                    });
                } catch (Exception e) {
                    // The error object is built inside the posted runnable, so only the handler's
                    // thread creates and publishes it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShopMaterialProduct products = new ShopMaterialProduct();
                            products.networkError = true;
                            setProducts(products);
                        }
                    });
                }
            }
        });
    }
}
