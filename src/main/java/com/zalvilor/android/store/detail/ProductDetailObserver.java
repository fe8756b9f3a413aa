/*
 * Observes its owner's lifecycle: on ON_CREATE it gets the activity-scoped ProductDetailViewModel
 * and starts loading the detail for productId. Results are posted through a Handler created
 * together with the observer, so they arrive on the Looper of the thread that built it.
 */
package com.zalvilor.android.store.detail;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;

public class ProductDetailObserver implements LifecycleObserver{

    private Handler handler = new Handler();

    private ProductDetailViewModel viewModel;

    private FragmentActivity activity;

    /**
     * Product whose detail is requested once, at ON_CREATE.
     */
    private int productId;

    public ProductDetailObserver(FragmentActivity activity, int productId){
        this.activity = activity;
        this.productId = productId;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        viewModel = ViewModelProviders.of(activity).get(ProductDetailViewModel.class);
        viewModel.loadProductDetail(handler, productId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){

    }

}
