/*
 * Runs the sticker store screen: a banner, a vertical stack of product-type sections, and back,
 * my-bag and retry controls. The activity reports its own hand-marked LifecycleRegistry. Marking
 * it CREATED in onCreate makes StickerStoreObserver start the banner and product loads, while
 * initData subscribes to the two shared ViewModels so their results redraw the screen. A spinner
 * shows while loading. An empty or failed product result replaces it with the retry layout, whose
 * button reloads through the same ViewModel.
 */
package com.zalvilor.android.store.sticker;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.zalvilor.android.hicamera.view.HawkImageView;
import com.zalvilor.android.store.bag.StrickerBagActivity;
import com.zalvilor.android.store.bean.ShopMaterialBanner;
import com.zalvilor.android.store.bean.StrickerProductData;
import com.zalvilor.android.store.bean.StrickerProductType;
import com.zalvilor.android.store.pay.GooglePayManager;
import com.zalvilor.android.store.upload.StickerStoreUploader;
import com.zalvilor.android.store.view.HawkLoadingView;
import com.zalvilor.android.store.view.HawkStrickerTypeView;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.List;

public class StickerStoreActivity extends BaseActivity implements LifecycleOwner, View.OnClickListener {
    private LinearLayout bodyLayout, guideLayout, retryLayout;
    private TextView titleView;
    private HawkImageView backButton, myBagButton;
    private ImageView bannerView;
    private HawkLoadingView loadingView;
    private Button retryButton;

    /**
     * Returned from getLifecycle, so the LiveData observers and StickerStoreObserver follow only
     * the states marked by hand in onCreate, onResume and onDestroy.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Built during construction. It stores the activity and does nothing else until ON_CREATE is
     * marked.
     */
    private StickerStoreObserver stickerObserver = new StickerStoreObserver(this);
    private BannerViewModel bannerViewModel;
    private ProductViewModel productViewModel;

    /**
     * The last banner that had a non-empty URL. Its skipUrl is opened when the banner is tapped,
     * and it stays null until such a banner arrives.
     */
    private ShopMaterialBanner banner;

    private List<StrickerProductType> productTypes;

    /**
     * handleMessage adds nothing here. The handler is created on the main thread and only carries
     * retry results back to it, and its pending posts are cleared in onDestroy.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Set only when the launching intent carries c_page. When it is non-empty, exitPage relaunches
     * the camera before closing.
     */
    private String sourcePage;

    private Observer<ShopMaterialBanner> bannerObserver = new Observer<ShopMaterialBanner>() {
        @Override
        public void onChanged(@Nullable ShopMaterialBanner shopMaterialBanner) {
            applyBanner(shopMaterialBanner);
        }

        // A null banner, or one with an empty URL, is ignored, leaving any earlier image and click
        // target in place.
        public void applyBanner(@Nullable ShopMaterialBanner shopMaterialBanner) {
            if (shopMaterialBanner != null && !TextUtils.isEmpty(shopMaterialBanner.url)) {
                Glide.with(StickerStoreActivity.this).load(shopMaterialBanner.url).into(bannerView);
                banner = shopMaterialBanner;
            }
        }
    };

    private Observer<StrickerProductData> productObserver = new Observer<StrickerProductData>() {
        @Override
        public void onChanged(@Nullable StrickerProductData strickerProductData) {
            applyProductData(strickerProductData);
        }

        public void applyProductData(@Nullable StrickerProductData strickerProductData) {
            // A null result, or one without types such as the error result after a failed load,
            // hides the spinner and shows the retry layout.
            if (strickerProductData == null || CollectionUtils.isEmpty(strickerProductData.types)) {
                loadingView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            productTypes = strickerProductData.types;
            loadingView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            // Clearing first stops a repeated result, such as a replay to a new observer or a
            // retry, from stacking duplicate sections. Each type then gets one section view in
            // list order.
            bodyLayout.removeAllViews();
            for (int i = 0; i < productTypes.size(); i++) {
                StrickerProductType productType = productTypes.get(i);
                HawkStrickerTypeView typeView = new HawkStrickerTypeView(StickerStoreActivity.this);
                bodyLayout.addView(typeView, i);
                typeView.setData(productType);
            }
        }
    };

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer must be registered before CREATED is marked, because its ON_CREATE callback
        // is what starts both network loads.
        getLifecycleRegistry().addObserver(stickerObserver);
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);
        GooglePayManager.getInstance().startSetup();
        EventTracker.getInstance().logEvent(this, "st_store_pv");
    }

    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_store_sticker);
    }

    @Override
    protected void initView() {
        super.initView();
        bannerView = (ImageView) findViewById(R.id.iv_banner);
        bodyLayout = (LinearLayout) findViewById(R.id.lyt_body);
        backButton = (HawkImageView) findViewById(R.id.iv_goBack);
        myBagButton = (HawkImageView) findViewById(R.id.iv_goMyBag);
        titleView = (TextView) findViewById(R.id.tv_title);
        retryLayout = (LinearLayout) findViewById(R.id.lyt_retry);
        retryButton = (Button) findViewById(R.id.btn_retry);
        loadingView = (HawkLoadingView) findViewById(R.id.view_loading);
        guideLayout = (LinearLayout) findViewById(R.id.lyt_guide);
        backButton.setOnClickListener(this);
        myBagButton.setOnClickListener(this);
        bannerView.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The spinner is visible from the start, and only the product observer hides it again.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("c_page")) {
            sourcePage = intent.getStringExtra("c_page");
        }

        // ViewModelProviders returns the same instances StickerStoreObserver got for this
        // activity, so results it posts reach these observers. LiveData also replays its latest
        // value, so a result that arrived before subscription is still delivered.
        bannerViewModel = ViewModelProviders.of(this).get(BannerViewModel.class);
        bannerViewModel.getBanner().observe(this, bannerObserver);
        productViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        productViewModel.getProductData().observe(this, productObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Reload goes straight through the ViewModel with this activity's handler. The
                // result returns through productObserver, which hides the spinner or shows the
                // retry layout again.
                loadingView.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                productViewModel.loadProducts(handler);
                break;
            case R.id.iv_banner:
                // Taps before a banner with a skip URL has arrived do nothing and log nothing.
                if (banner != null && !TextUtils.isEmpty(banner.skipUrl)) {
                    ShareUtils.openUrl(this, banner.skipUrl);
                    EventTracker.getInstance().logEvent(this, "st_store_banner");
                }
                break;
            case R.id.iv_goBack:
                exitPage();
                EventTracker.getInstance().logEvent(this, "st_store_back");
                break;
            case R.id.iv_goMyBag:
                // Tapping the bag hides the guide and records the tap, so onStart will no longer
                // show the guide.
                guideLayout.setVisibility(View.GONE);
                StickerStorePrefs.setMyBagClicked(this, true);
                String account = GooglePayManager.getInstance().getGoogleAccountName();
                // An empty account name counts as not signed in. In that case a dialog offers the
                // add-account settings instead of opening the bag, and the event is logged either
                // way.
                if (TextUtils.isEmpty(account)) {
                    showLoginDialog();
                } else {
                    Intent bagIntent = new Intent(StickerStoreActivity.this, StrickerBagActivity.class);
                    bagIntent.putExtra("mAccountId", account);
                    StickerStoreActivity.this.startActivity(bagIntent);
                }
                EventTracker.getInstance().logEvent(this, "st_store_my");
                break;
            default:
                break;
        }
    }

    private void showLoginDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIconVisibility(View.GONE);
        dialog.setTitleText(getResources().getString(R.string.main_hint));
        dialog.setMessageText(getResources().getString(R.string.store_stricker_not_login));
        dialog.setNegativeButton(getResources().getString(R.string.store_stricker_not_now), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.store_stricker_login_now), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerStoreActivity.this.openAccountSettings();
                dialog.dismiss();
            }
        });
        // Any exception from show is swallowed and its stack trace is printed only in debug
        // builds.
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void openAccountSettings() {
        // Opens the system add-account screen without waiting for a result. The account name is
        // read again on the next bag tap.
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        this.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked by hand on every resume, because this registry only changes through the markState
        // calls in this class.
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
        // Requests GET_ACCOUNTS under request code 7, then calls the success handler directly
        // without waiting for a grant. That handler adds nothing beyond the base class for any
        // code.
        requestPermissions(7, new String[]{"android.permission.GET_ACCOUNTS"});
        onPermissionSuccess(7);
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        super.onPermissionSuccess(requestCode);
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guide appears only when its flag is set and the bag has never been tapped. The check
        // repeats on every start.
        boolean isBagClicked = StickerStorePrefs.isMyBagClicked(this);
        boolean isGuideShow = StickerStorePrefs.isGuideShown(this);
        if (!isBagClicked && isGuideShow) {
            guideLayout.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEvent(this, "st_store_float_pv");
        }
        StickerStoreUploader.uploadPendingProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler posts are removed so no late retry result touches the views after
        // destruction. Marking DESTROYED also detaches the lifecycle-bound LiveData observers, and
        // the explicit removals below repeat that.
        loadingView.stopAnimation();
        handler.removeCallbacksAndMessages(null);
        getLifecycleRegistry().markState(Lifecycle.State.DESTROYED);
        if (bannerViewModel != null) {
            bannerViewModel.getBanner().removeObserver(bannerObserver);
        }
        if (productViewModel != null) {
            productViewModel.getProductData().removeObserver(productObserver);
        }
        getLifecycleRegistry().removeObserver(stickerObserver);
    }

    private void exitPage() {
        // From main the page simply closes. Otherwise it first reopens the camera when a source
        // page was passed, then closes.
        if (mFromMain) {
            finish();
        } else {
            if (!TextUtils.isEmpty(sourcePage)) {
                MaskCameraActivity.launch(this);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back goes through exitPage and is always reported as handled, without the st_store_back
        // event that the back button logs. Other keys go to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPage();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
