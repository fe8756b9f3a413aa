package com.zalvilor.android.store.pay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.googlepay.IabHelper;
import com.zalvilor.android.hicamera.googlepay.IabResult;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 谷歌支付：连接谷歌商店的支付服务，查询贴纸的价格与购买记录，购买贴纸，读取用户的谷歌账号
 */
public class GooglePayManager {
    private static final String TAG = "GooglePayManager";
    public static final int REQUEST_CODE_PURCHASE = 10001;

    private static GooglePayManager instance;

    private IabHelper helper;
    private IabResult setupResult;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public static synchronized GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * 重新连接谷歌商店的支付服务，连接好后执行等待中的查询和购买
     */
    public synchronized void startSetup() {
        if (helper != null) {
            helper.dispose();
        }
        setupResult = null;
        final IabHelper newHelper = new IabHelper(BaseApplication.getContext());
        helper = newHelper;
        newHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (NLog.isDebug()) {
                    NLog.v(TAG, "onIabSetupFinished:" + result);
                }
                List<Runnable> tasks;
                synchronized (GooglePayManager.this) {
                    if (newHelper != helper) {
                        return;
                    }
                    setupResult = result;
                    tasks = new ArrayList<>(pendingTasks);
                    pendingTasks.clear();
                }
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    private void whenSetUp(Runnable task) {
        synchronized (this) {
            if (setupResult == null) {
                pendingTasks.add(task);
                if (helper == null) {
                    startSetup();
                }
                return;
            }
        }
        task.run();
    }

    /**
     * 查询商品的价格及用户是否已购买
     */
    public void queryOffer(final String sku, final IabHelper.OnQueryInventoryFinishedListener listener) {
        whenSetUp(new Runnable() {
            @Override
            public void run() {
                if (setupResult.isFailure()) {
                    listener.onQueryInventoryFinished(setupResult, null);
                } else {
                    helper.queryInventoryAsync(Collections.singletonList(sku), listener);
                }
            }
        });
    }

    /**
     * 购买商品，结果在 activity 的 onActivityResult 中交给 handleActivityResult
     */
    public void purchase(final Activity activity, final String sku, final IabHelper.OnIabPurchaseFinishedListener listener) {
        whenSetUp(new Runnable() {
            @Override
            public void run() {
                if (setupResult.isFailure()) {
                    listener.onIabPurchaseFinished(setupResult, null);
                } else {
                    helper.launchPurchaseFlow(activity, sku, REQUEST_CODE_PURCHASE, listener);
                }
            }
        });
    }

    public synchronized boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用户设备上的谷歌账号，没有时返回null
     */
    public String getGoogleAccountName() {
        Account[] accounts = AccountManager.get(BaseApplication.getContext()).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
