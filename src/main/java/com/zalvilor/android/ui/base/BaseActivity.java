/*
 * A base activity that fixes a startup order for subclasses. onCreate calls setContent, reads the
 * from_main intent flag, then runs initView and initData, so views are inflated before they are
 * looked up. Lifecycle callbacks report page start/end and resume/pause to EventTracker. The class
 * also offers a lazily built spinner, an IO-thread helper, a permission request whose results go
 * to two overridable hooks, and a lazily built title bar.
 */
package com.zalvilor.android.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ViewGroup;

import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.view.KProgressHUD;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.util.PermissionUtils;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mibc.library.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * Defaults to the runtime subclass name, and subclasses may reassign it. It is the key passed
     * to onPageStart and onPageEnd.
     */
    public String TAG = getClass().getSimpleName();
    protected boolean mFromMain;
    private TitleBar mToolBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent();
        // Runs before initView so subclasses can read mFromMain while building views.
        isFromMain(getIntent());
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the flag when an existing instance receives a new intent.
        isFromMain(intent);
    }

    private void isFromMain(Intent intent) {
        // Reset first, so a new intent without the extra clears an earlier true value.
        mFromMain = false;
        if (null != intent) {
            if (intent.hasExtra("from_main")) {
                mFromMain = intent.getBooleanExtra("from_main", false);
            }
        }
    }

    protected void setContent() {}

    protected void initView() {

    }

    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.getInstance().onPageStart(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any spinner so it is not left showing over a paused activity.
        clearWaitProgressImmediately();
        EventTracker.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.getInstance().onPageEnd(TAG);
    }

    public void runOnIoThread(Runnable runnable) {
        // Queues the task on the task runner under the "io" key instead of running it on the
        // calling thread.
        BaseTaskRunner.getInstance().post("io", runnable);
    }

    private KProgressHUD hud;

    /**
     * Builds the spinner once and reuses it on later calls.
     */
    public void showWaitProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        hud.show();
    }

    public void clearWaitProgressImmediately() {
        if (hud != null && hud.isShowing()) {
            // Dismiss failures are logged only in debug builds and are otherwise ignored.
            try {
                hud.dismiss();
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Returns the negation of PermissionUtils.requestPermissions, whose result is defined there.
     */
    public boolean requestPermissions(int requestCode, String[] permissions) {
        return !PermissionUtils.requestPermissions(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // handleResult decides the overall outcome, and exactly one of the two hooks runs for each
        // result.
        boolean isSuccess = PermissionUtils.handleResult(this, permissions, grantResults);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public TitleBar getToolBar() {
        if (mToolBar == null) {
            // Looked up on the first call, so it needs setContentView to have run and a view with
            // id toolbar in the layout.
            mToolBar = new TitleBar(this, (ViewGroup)findViewById(R.id.toolbar));
        }
        return mToolBar;
    }
}
