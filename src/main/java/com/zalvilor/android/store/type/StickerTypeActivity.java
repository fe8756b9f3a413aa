/*
 * Shows every sticker in one category as a paged list, either two-column or single-column.
 * Category id, style and title come from intent extras. A private LifecycleRegistry drives
 * StickerTypeLoader, which requests page 1 when the registry is marked CREATED. Results come back
 * through StickerProductViewModel's LiveData to productObserver. That observer switches between
 * the loading, error and list views, appends items and advances page. Scrolling to the end calls
 * onLoadMore for the next page while hasNext holds; the retry button reloads the page that failed.
 */
package com.zalvilor.android.store.type;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.view.HawkImageView;
import com.zalvilor.android.store.bean.ShopMaterialProduct;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.view.HawkLoadingView;
import com.zalvilor.android.store.view.LoadMoreRecyclerView;
import com.zalvilor.android.store.view.WrapContentLinearLayoutManager;
import com.zalvilor.android.store.view.adapter.LoadMoreListener;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看分类里面所有的贴纸
 */
public class StickerTypeActivity extends BaseActivity implements LifecycleOwner, View.OnClickListener {

    /**
     * These keys must match the extras put by callers such as HawkStrickerTypeView ("typeid",
     * "style", "title").
     */
    public static final String EXTRA_TYPE_ID = "typeid";
    public static final String EXTRA_STYLE = "style";
    public static final String EXTRA_TITLE = "title";
    private static final String TAG = StickerTypeActivity.class.getSimpleName();

    private int typeId;
    private int style;
    private String title;
    private HawkImageView backView;
    private TextView titleView;
    private LoadMoreRecyclerView recyclerView;
    private LinearLayout errorView;
    private Button retryButton;
    private HawkLoadingView loadingView;
    private StickerProductViewModel viewModel;
    private StickerTypeLoader loader;

    /**
     * This registry is returned by getLifecycle, so both the loader and the LiveData observer
     * follow the states this activity marks by hand, not the framework's own lifecycle.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleRegistry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so typeId, style and title already hold their
        // values when base-class setup runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        loader = new StickerTypeLoader(this,typeId);
        // The loader is registered before CREATED is marked, so the ON_CREATE event reaches it and
        // starts the page 1 request with the id just read.
        getLifecycleRegistry().addObserver(loader);
        getLifecycleRegistry().markState(Lifecycle.State.CREATED);
    }

    /**
     * 读取intent中的extra字段
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra leaves the field at its default: 0 for the ints, null for title.
        if (intent != null && intent.hasExtra(EXTRA_TYPE_ID)) {
            this.typeId = intent.getIntExtra(EXTRA_TYPE_ID, 0);
        }

        if (intent != null && intent.hasExtra(EXTRA_STYLE)) {
            this.style = intent.getIntExtra(EXTRA_STYLE, 0);
        }
        if (intent != null && intent.hasExtra(EXTRA_TITLE)) {
            this.title = intent.getStringExtra(EXTRA_TITLE);
        }
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_store_sticker_type);
    }

    @Override
    protected void initView() {
        super.initView();
        backView = (HawkImageView) findViewById(R.id.iv_goBack);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        errorView = (LinearLayout) findViewById(R.id.lyt_retry);
        retryButton = (Button) findViewById(R.id.btn_retry);
        loadingView = (HawkLoadingView) findViewById(R.id.view_loading);

        retryButton.setOnClickListener(this);

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_stricker_load);
        Point screenSize = CameraUtils.getScreenSize(this);
        int itemHeight;
        // For style 1 the items are 2:3-ish cards in two columns. For example, with a 1080 px wide
        // screen and dpToPx(36) giving 108, the height is (1080 - 108) / 2 * 1.33 = 646 px.
        if (style == 1){
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            itemHeight = (int) ((screenSize.x - DensityUtils.dpToPx(36.0F)) / 2 * 1.33);
        } else {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            // Any other style uses one wide column at 0.53 of the usable width. With 1080 px and
            // dpToPx(24) giving 72, that is (1080 - 72) * 0.53 = 534 px.
            itemHeight = (int) ((screenSize.x - DensityUtils.dpToPx(24.0F)) * 0.53);
        }

        // The adapter is created here with the activity's products list and is then given to the
        // RecyclerView before setLoadMoreListener, which reads the adapter and layout manager at
        // that moment.
        adapter = new StickerTypeAdapter(this, products, R.layout.item_store_listtype_first);
        adapter.setStyle(style);
        adapter.setItemHeight(itemHeight);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //  网络请求处理
                if (hasNext){
                    // A request is sent only while the last page said more exist; page already
                    // points at the next unloaded page.
                    if (NLog.isDebug()) {
                        NLog.v(TAG,"onLoadMore,mPage=" + page);
                    }
                    viewModel.loadProducts(handler,typeId,page);
                }
            }

            @Override
            public void reportLast() {
                if (NLog.isDebug()) {
                    NLog.v(TAG,"reportLast,mTypeid=" + typeId);
                }
                // Sends one tracking event with the category id when the list is first scrolled to
                // its last item.
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", String.valueOf(typeId));
                EventTracker.getInstance().logEvent(StickerTypeActivity.this, "st_store_type_slide", map);
            }
        });
        // The loader is shown at once, since the page 1 request was already started in onCreate.
        loadingView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // ViewModelProviders.of(this) returns the same instance the loader obtained for this
        // activity, so the observer here sees the loader's results.
        viewModel = ViewModelProviders.of(this).get(StickerProductViewModel.class);
        // LiveData delivers only while the owner is at least STARTED, so results start arriving
        // once onResume marks RESUMED.
        viewModel.getProducts().observe(this, productObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goBack:
                finish();
                break;
            case R.id.btn_retry:
                // The list and loader are shown again and the error panel hidden before the
                // reload; page was not advanced by the failed request, so the same page is fetched
                // again.
                recyclerView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // 加载分页数据
                viewModel.loadProducts(handler,typeId,page);
                break;
        }
    }

    private List<StrickerProduct> products = new ArrayList<StrickerProduct>();
    private StickerTypeAdapter adapter;
    /**
     * Starts at 1, matching the loader's first request, and goes up by one after each non-empty
     * page.
     */
    private int page = 1;
    /**
     * Copied from each successful page's haveNext and checked before every further request.
     */
    private boolean hasNext = true;
    /**
     * Created on the main thread, so posted results run there. It is cleared in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Three cases are handled. A network error before any product is shown swaps in the error
     * panel. A non-empty page is appended. Anything else, including an empty page, a null value or
     * an error after items are already shown, just ends loading.
     */
    private Observer<ShopMaterialProduct> productObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            updateProducts((ShopMaterialProduct) o);
        }

        /**
         * // 空数据
         * // 网络异常
         * // 分页数据
         * @param data
         */
        public void updateProducts(@Nullable ShopMaterialProduct data) {
            // Once products is non-empty, a later network error falls through to the last branch,
            // and the already-loaded items stay visible.
            if (data != null && data.networkError && CollectionUtils.isEmpty(products)) {
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            } else if (data != null && !CollectionUtils.isEmpty(data.products)) {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                // recyclerView gets the same flag so its own scroll check stops requesting pages
                // when haveNext is false.
                hasNext = data.haveNext;
                recyclerView.setHasNext(hasNext);
                // Moving the list out of its loading state lets the next scroll to the end trigger
                // another request, as long as hasNext is true.
                recyclerView.onNoMoreData();
                adapter.addData(data.products);
                // Counts pages that were received. For example, after page 1 arrives, page becomes
                // 2 for the next onLoadMore.
                page++;
            } else {
                // The error panel is not shown here, so a failure after the first page leaves the
                // list as it was.
                loadingView.setVisibility(View.GONE);
                recyclerView.onNoMoreData();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Marking RESUMED moves the registry through STARTED, which activates the LiveData
        // observer.
        getLifecycleRegistry().markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView.stopAnimation();
        recyclerView.resetLoadMoreView();
        // Drops results still queued on this activity's handler, so updateProducts does not run
        // against views being torn down.
        handler.removeCallbacksAndMessages(null);
        // Marking DESTROYED lets LiveData drop its observer as well; the explicit removeObserver
        // below covers the case where viewModel is set.
        getLifecycleRegistry().markState(Lifecycle.State.DESTROYED);
        if (viewModel != null) {
            viewModel.getProducts().removeObserver(productObserver);
        }
        getLifecycleRegistry().removeObserver(loader);
    }

    @NonNull
    public LifecycleRegistry getLifecycleRegistry() {
        return lifecycleRegistry;
    }
}
