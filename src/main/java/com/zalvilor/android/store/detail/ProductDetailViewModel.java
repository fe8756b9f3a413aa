/*
 * Holds a sticker product's detail and its purchase state as LiveData for observers.
 * loadProductDetail fetches the detail from StrickerStoreMgmt on a background thread and hands the
 * result back through the caller's Handler before publishing it. purchaseProduct asks
 * GooglePayManager for a SKU's offer and publishes the SkuDetails and a PayResult. Observers tell
 * load outcomes apart by the value they receive: a loaded product, null, or a product with
 * networkError set.
 */
package com.zalvilor.android.store.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.os.Handler;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.googlepay.IabHelper;
import com.zalvilor.android.hicamera.googlepay.IabResult;
import com.zalvilor.android.hicamera.googlepay.Inventory;
import com.zalvilor.android.hicamera.googlepay.PayResult;
import com.zalvilor.android.hicamera.googlepay.SkuDetails;
import com.zalvilor.android.store.bean.ProductDetailResponseBean;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.network.StrickerStoreMgmt;
import com.zalvilor.android.store.pay.GooglePayManager;

public class ProductDetailViewModel extends ViewModel{

    private final MutableLiveData<StrickerProduct> productLiveData = new MutableLiveData<>();

    private final MutableLiveData<SkuDetails> purchaseLiveData = new MutableLiveData<>();

    private final MutableLiveData<PayResult> purchaseInfoLiveData = new MutableLiveData<>();

    public ProductDetailViewModel() {

    }

    /**
     * Uses setValue, which LiveData allows only on the main thread; loadProductDetail meets this
     * by posting through its Handler.
     */
    public void setProduct(StrickerProduct product){
        productLiveData.setValue(product);
    }

    public LiveData<StrickerProduct> getProduct(){
        return productLiveData;
    }

    public void setPurchase(SkuDetails product){
        purchaseLiveData.setValue(product);

    }

    public LiveData<SkuDetails> getPurchase(){
        return purchaseLiveData;
    }

    public void setPurchaseInfo(PayResult info){
        purchaseInfoLiveData.setValue(info);
    }

    public LiveData<PayResult> getPurchaseInfo(){
        return purchaseInfoLiveData;
    }

    /**
     * A response with data publishes that product, and a null response or null data publishes
     * null. The Handler must run on the main thread, because each posted block calls setValue.
     */
    public void loadProductDetail(final Handler handler, final int productId){

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final ProductDetailResponseBean responseBean = StrickerStoreMgmt.getProductDetail(productId);

                    if(responseBean != null && responseBean.data != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setProduct(responseBean.data);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setProduct(null);
                            }
                        });
                    }

                } catch (Exception e) {
                    // Report the failure as a product flagged with a network error
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            StrickerProduct product = new StrickerProduct();
                            product.networkError = true;
                            setProduct(product);
                        }
                    });
                }

            }
        });

    }

    /**
     * A failed query publishes an empty PayResult and leaves the SKU details untouched. A
     * successful query with an inventory publishes the SKU details, then either the existing
     * purchase for the SKU or an empty PayResult, so a failure and an unpurchased SKU give
     * observers the same empty PayResult. A successful query with a null inventory publishes
     * nothing.
     */
    public void purchaseProduct(final String sku){
        GooglePayManager.getInstance().queryOffer(sku, new IabHelper.OnQueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isFailure()){
                    PayResult payResult = new PayResult();
                    setPurchaseInfo(payResult);
                }else if (inv != null){
                    SkuDetails skudetailc = inv.getSkuDetails(sku);
                    setPurchase(skudetailc);
                    PayResult payResult = inv.getPurchase(sku);
                    if (payResult != null){
                        setPurchaseInfo(payResult);
                    }else{
                        payResult = new PayResult();
                        setPurchaseInfo(payResult);
                    }
                }
            }
        });

    }

}
