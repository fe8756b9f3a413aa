/*
 * Reports locally stored sticker purchases to the server and records each success in the database.
 * uploadPendingProducts reads every product with status 1 and passes each one to uploadProduct.
 * That method posts a task through ThreadUtils that calls reportBuyerRecord and, on a result of 1,
 * writes status 2 through MaterialDao2.updateProduct. Any other result leaves the row at status 1,
 * so the next pending pass picks it up again.
 */
package com.zalvilor.android.store.upload;

import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.store.bean.BuyRecordBean;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.db.MaterialDao2;
import com.zalvilor.android.store.network.StrickerStoreMgmt;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.List;

public class StickerStoreUploader {
    private static final String LOG_TAG = "StickerStoreData";


    /**
     * Reports the purchase record of the product in the background
     * and marks the product as reported when the server accepts it.
     */
    public static void uploadProduct(final StrickerProduct product){
        ThreadUtils.postTask(new Runnable() {
            @Override
            public void run() {
                // Products without an account id are skipped and keep their current status, so
                // they stay pending.
                if(product == null || TextUtils.isEmpty(product.accountId)){
                    return;
                }
                BuyRecordBean bean=new BuyRecordBean();
                bean.account=product.accountId;
                bean.gpProductId=product.gpProductId;//谷歌商店id
                bean.orderId=product.orderId;//订单id
                bean.packageToken="";
                bean.productId=String.valueOf(product.id);//网页上商品id
                int result= StrickerStoreMgmt.reportBuyerRecord(bean);
                if(result==1){//success

                    // The status is set on the passed object itself, so any caller still holding
                    // it also sees 2.
                    product.status=2;
                    MaterialDao2.updateProduct(HiApplication.getContext(), product);
                    if(NLog.isDebug()){
                        NLog.v(LOG_TAG, "==上传数据成功,==product.id=" + product.id);
                    }
                }
            }
        });

    }

    public static void uploadPendingProducts() {
        // This query runs on the calling thread; only the per-product reports are posted as tasks.
        List<StrickerProduct> products = MaterialDao2.queryPendingUpload(HiApplication.getContext());
        if(CollectionUtils.isEmpty(products)){
            if (NLog.isDebug()) {
                NLog.v(LOG_TAG, "==没有需要上传的数据==");
            }
            return;
        }
        for(StrickerProduct product:products) {
            uploadProduct(product);
        }
    }
}
