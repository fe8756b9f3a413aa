package com.zalvilor.android.store.type;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

public class StickerTypeLoader implements LifecycleObserver {

    private Handler handler = new Handler();
    private FragmentActivity activity;
    private StickerProductViewModel viewModel;
    private int typeId;

    public StickerTypeLoader(FragmentActivity activity,int typeId) {
        this.activity = activity;
        this.typeId = typeId;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateLoad() {
        viewModel = ViewModelProviders.of(activity).get(StickerProductViewModel.class);
        viewModel.loadProducts(handler,typeId,1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyLoad() {

    }
}
