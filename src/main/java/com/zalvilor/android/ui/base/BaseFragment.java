/*
 * A base fragment that mirrors BaseActivity. It keeps the host activity from onAttach in mContext,
 * inflates its layout once, and runs initView then initData in onActivityCreated. It reports page
 * start/end and resume to EventTracker and offers a lazily built spinner with delayed or immediate
 * dismissal. Permission results go to two overridable hooks, and the class also exposes a lazily
 * built title bar and a default onKeyDown that returns false.
 */
package com.zalvilor.android.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.view.KProgressHUD;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.util.PermissionUtils;
import com.ralsadex.mibc.library.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected String    TAG          = getClass().getSimpleName();
    /**
     * The content view, inflated once by setContentView and reused afterwards.
     */
    public View        mContentView = null;
    public Activity    mContext     = null;
    private TitleBar  mToolBar = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * After the first call it returns the cached view and ignores a different resId. Inflating
     * with a null parent means the root element's layout params are not applied.
     */
    protected View setContentView(LayoutInflater inflater, int resId){
        if(mContentView == null){
            mContentView = inflater.inflate(resId,null);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity is created, so mContext is already set.
        initView();
        initData();
    }

    protected void initView(){

    }

    /**
     * 初始化数据
     */
    protected void initData(){

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the spinner, tracker, permission and title bar calls, which therefore need
        // onAttach to have run.
        mContext = activity;
    }

    private KProgressHUD hud;

    protected void showWaitProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        hud.show();
    }

    @Deprecated
    protected void clearWaitProgress() {
        // Dismisses after 500 ms on a Handler bound to the calling thread's Looper. The check runs
        // at that later time, so a spinner already hidden is left alone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventTracker.getInstance().onPageStart(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onStart and onStop, this reports the simple class name rather than TAG, so the
        // names differ if a subclass reassigns TAG.
        EventTracker.getInstance().onFragmentResume(mContext, getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventTracker.getInstance().onPageEnd(TAG);
    }

    public boolean requestPermissions(int requestCode, String[] permissions) {
        // Returns the same negated PermissionUtils result as BaseActivity, using the host
        // activity.
        return !PermissionUtils.requestPermissions(mContext, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isSuccess = PermissionUtils.handleResult(mContext,
                permissions, grantResults);
        if (isSuccess) {
            onPermissionSuccess(requestCode);
        } else {
            onPermissionFailed(requestCode);
        }
    }

    protected void onPermissionSuccess(int requestCode) {
        //implemnted in child
    }

    protected void onPermissionFailed(int requestCode) {
        //implemnted in child
    }

    protected void clearWaitProgressImmediately() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    public TitleBar getToolBar() {
        if (mToolBar == null) {
            // Searches inside mContentView, so setContentView must have run first.
            mToolBar = new TitleBar(mContext, (ViewGroup)mContentView.findViewById(R.id.toolbar));
        }
        return mToolBar;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default does not consume the key, and subclasses override it to claim the key.
        return false;
    }

    public void runOnIoThread(Runnable runnable) {
        BaseTaskRunner.getInstance().post("io", runnable);
    }
}
