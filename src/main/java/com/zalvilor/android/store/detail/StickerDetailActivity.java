package com.zalvilor.android.store.detail;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.googlepay.IabHelper;
import com.zalvilor.android.hicamera.googlepay.IabResult;
import com.zalvilor.android.hicamera.googlepay.PayResult;
import com.zalvilor.android.hicamera.googlepay.SkuDetails;
import com.zalvilor.android.store.bag.StrickerBagActivity;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.db.MaterialDao2;
import com.zalvilor.android.store.pay.GooglePayManager;
import com.zalvilor.android.store.upload.StickerStoreUploader;
import com.zalvilor.android.store.view.HawkBannerView;
import com.zalvilor.android.store.view.HawkLoadingView;
import com.zalvilor.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸详情页：预览、价格，购买；已购买的贴纸记录到本地并上报，在"我的贴纸"中下载
 */
public class StickerDetailActivity extends BaseActivity implements View.OnClickListener {

    private int productId;
    private StrickerProduct product;
    private boolean owned;

    private TextView titleView, descView;
    private HawkBannerView bannerView;
    private RecyclerView materialList;
    private Button buyButton;
    private LinearLayout retryLayout;
    private HawkLoadingView loadingView;

    private Handler handler = new Handler();
    private ProductDetailViewModel viewModel;

    private Observer<StrickerProduct> productObserver = new Observer<StrickerProduct>() {
        @Override
        public void onChanged(@Nullable StrickerProduct data) {
            loadingView.setVisibility(View.GONE);
            if (data == null || data.networkError) {
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            product = data;
            titleView.setText(data.name);
            descView.setText(data.description);
            List<String> images = new ArrayList<>();
            if (data.materials != null) {
                for (Material material : data.materials) {
                    images.add(material.renderings);
                }
            }
            bannerView.setId(data.id);
            bannerView.setData(images);
            materialList.setAdapter(new MaterialAdapter(StickerDetailActivity.this, data.materials, R.layout.item_store_stricker_type));
            viewModel.purchaseProduct(data.gpProductId);
        }
    };

    private Observer<SkuDetails> priceObserver = new Observer<SkuDetails>() {
        @Override
        public void onChanged(@Nullable SkuDetails details) {
            if (details != null && !owned) {
                buyButton.setText(getString(R.string.store_stricker_buy, details.getPrice()));
                buyButton.setEnabled(true);
            }
        }
    };

    private Observer<PayResult> payObserver = new Observer<PayResult>() {
        @Override
        public void onChanged(@Nullable PayResult info) {
            if (product != null && info != null && !TextUtils.isEmpty(info.getProductId())
                    && info.getProductId().equals(product.gpProductId)) {
                onOwned(info);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        productId = getIntent().getIntExtra("stickerid", 0);
        super.onCreate(savedInstanceState);
        GooglePayManager.getInstance().startSetup();
        getLifecycle().addObserver(new ProductDetailObserver(this, productId));
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_store_sticker_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_sticker_describe);
        bannerView = (HawkBannerView) findViewById(R.id.view_banner);
        materialList = (RecyclerView) findViewById(R.id.rv_materials);
        materialList.setLayoutManager(new GridLayoutManager(this, 4));
        buyButton = (Button) findViewById(R.id.btn_buy);
        retryLayout = (LinearLayout) findViewById(R.id.lyt_retry);
        loadingView = (HawkLoadingView) findViewById(R.id.view_loading);
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.iv_goBack).setOnClickListener(this);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = ViewModelProviders.of(this).get(ProductDetailViewModel.class);
        viewModel.getProduct().observe(this, productObserver);
        viewModel.getPurchase().observe(this, priceObserver);
        viewModel.getPurchaseInfo().observe(this, payObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                if (owned) {
                    Intent intent = new Intent(this, StrickerBagActivity.class);
                    intent.putExtra("mAccountId", GooglePayManager.getInstance().getGoogleAccountName());
                    startActivity(intent);
                } else if (product != null) {
                    GooglePayManager.getInstance().purchase(this, product.gpProductId, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, PayResult info) {
                            if (result.isSuccess() && info != null) {
                                viewModel.setPurchaseInfo(info);
                            } else {
                                Toast.makeText(StickerDetailActivity.this, R.string.store_stricker_buy_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case R.id.btn_retry:
                retryLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                viewModel.loadProductDetail(handler, productId);
                break;
            case R.id.iv_goBack:
                finish();
                break;
        }
    }

    /**
     * 已购买：记录到本地(待上报)并上报服务端
     */
    private void onOwned(final PayResult info) {
        owned = true;
        buyButton.setText(R.string.store_stricker_owned);
        buyButton.setEnabled(true);
        final StrickerProduct bought = product;
        bought.accountId = GooglePayManager.getInstance().getGoogleAccountName();
        bought.orderId = info.getOrderId();
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                if (!MaterialDao2.hasProduct(StickerDetailActivity.this, bought)) {
                    bought.payType = 2;
                    bought.status = 1;
                    MaterialDao2.insertProduct(StickerDetailActivity.this, bought);
                    StickerStoreUploader.uploadProduct(bought);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!GooglePayManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stopAnimation();
        handler.removeCallbacksAndMessages(null);
    }
}
