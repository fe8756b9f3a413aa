/*
 * Starts the first product request for a category when its lifecycle owner reaches CREATED. On
 * ON_CREATE it fetches the activity-scoped StickerProductViewModel and asks it for page 1 of
 * typeId. Results are posted through this object's own Handler, so whoever observes the
 * ViewModel's LiveData receives them.
 */
package com.zalvilor.android.store.type;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;

public class StickerTypeLoader implements LifecycleObserver {

    /**
     * Bound to the looper of the thread that builds the loader. StickerTypeActivity builds it in
     * onCreate, which is the main thread.
     */
    private Handler handler = new Handler();
    private FragmentActivity activity;
    private StickerProductViewModel viewModel;
    private int typeId;

    public StickerTypeLoader(FragmentActivity activity,int typeId) {
        this.activity = activity;
        this.typeId = typeId;
    }

    /**
     * Runs when the registry it is added to is marked CREATED, once per registration.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateLoad() {
        // Uses the same provider scope as the activity's initData, so both share one ViewModel
        // instance.
        viewModel = ViewModelProviders.of(activity).get(StickerProductViewModel.class);
        // The page is fixed at 1; later pages are requested by the activity with its own page
        // counter.
        viewModel.loadProducts(handler,typeId,1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroyLoad() {

    }
}
