package com.zalvilor.android.store.network;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.setting.feedback.exception.TaskException;
import com.zalvilor.android.store.bean.BuyRecordBean;
import com.zalvilor.android.store.bean.BuyRecordOrderResponseBean;
import com.zalvilor.android.store.bean.BuyRecordReponseBean;
import com.zalvilor.android.store.bean.MyOwnStikerProduct;
import com.zalvilor.android.store.bean.ProductDetailResponseBean;
import com.zalvilor.android.store.bean.ShopMaterialBanner;
import com.zalvilor.android.store.bean.ShopMaterialBannerResponseBean;
import com.zalvilor.android.store.bean.ShopMaterialProduct;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.bean.StrickerProductResponseBean;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 贴纸商店的服务端接口
 */
public class StrickerStoreMgmt {
    private static final String TAG = "StrickerStoreMgmt";

    private static StrickerStoreApi getApi() {
        return ApiClientFactory.getInstance(BaseApplication.getContext(), AppConfig.getBaseUrl())
                .getRetrofit().create(StrickerStoreApi.class);
    }

    /**
     * 执行请求，返回码不为0或没有结果时抛出异常
     */
    private static <T> T execute(Call<T> call) throws IOException, TaskException {
        T body = call.execute().body();
        if (body == null) {
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
        return AppConfig.checkResponse(body);
    }

    /**
     * 商店首页的banner，失败时返回null
     */
    public static ShopMaterialBanner getShopMaterialBanner() {
        try {
            ShopMaterialBannerResponseBean bean = execute(getApi().getShopMaterialBanner());
            return bean.data;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * 贴纸分类及每类的贴纸
     */
    public static StrickerProductResponseBean getShopMaterialType() throws IOException, TaskException {
        return execute(getApi().getShopMaterialType());
    }

    /**
     * 某一分类第page页的贴纸
     */
    public static ShopMaterialProduct getShopMaterialProduct(int typeId, int page) throws IOException, TaskException {
        return execute(getApi().getShopMaterialProduct(typeId, page)).data;
    }

    public static ProductDetailResponseBean getProductDetail(int productId) throws IOException, TaskException {
        return execute(getApi().getProductDetail(productId));
    }

    /**
     * 用户在服务端的购买记录
     */
    public static List<StrickerProduct> getBuyerRecord(String account) throws IOException, TaskException {
        List<StrickerProduct> products = new ArrayList<>();
        BuyRecordOrderResponseBean bean = execute(getApi().getBuyerRecord(account));
        if (bean.data != null && bean.data.orders != null) {
            for (MyOwnStikerProduct order : bean.data.orders) {
                if (order.product != null) {
                    order.product.accountId = account;
                    order.product.orderId = order.orderId;
                    order.product.gpProductId = order.gpProductId;
                    products.add(order.product);
                }
            }
        }
        return products;
    }

    /**
     * 上报购买记录，成功时返回1
     */
    public static int reportBuyerRecord(BuyRecordBean record) {
        try {
            BuyRecordReponseBean bean = execute(getApi().reportBuyerRecord(record));
            return bean.data;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return 0;
    }
}
