package com.zalvilor.android.store.network;

import com.zalvilor.android.store.bean.BuyRecordBean;
import com.zalvilor.android.store.bean.BuyRecordOrderResponseBean;
import com.zalvilor.android.store.bean.BuyRecordReponseBean;
import com.zalvilor.android.store.bean.ProductDetailResponseBean;
import com.zalvilor.android.store.bean.ShopMaterialBannerResponseBean;
import com.zalvilor.android.store.bean.ShopMaterialProductResponseBean;
import com.zalvilor.android.store.bean.StrickerProductResponseBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StrickerStoreApi {

    @GET("/api/v1/shopMaterial/banner")
    Call<ShopMaterialBannerResponseBean> getShopMaterialBanner();

    @GET("/api/v1/shopMaterial/types")
    Call<StrickerProductResponseBean> getShopMaterialType();

    @GET("/api/v1/shopMaterial/type/{typeId}")
    Call<ShopMaterialProductResponseBean> getShopMaterialProduct(@Path("typeId") int typeId, @Query("page") int page);

    @GET("/api/v1/shopMaterial/product/{id}")
    Call<ProductDetailResponseBean> getProductDetail(@Path("id") int id);

    @GET("/api/v1/shopMaterial/buyerRecord")
    Call<BuyRecordOrderResponseBean> getBuyerRecord(@Query("account") String account);

    @POST("/api/v1/shopMaterial/buyerRecord")
    Call<BuyRecordReponseBean> reportBuyerRecord(@Body BuyRecordBean bean);
}
