package com.zalvilor.android.hicamera.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.ralsadex.framework.log.NLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌应用内支付(In-app Billing v3)：绑定谷歌商店的支付服务，查询商品价格与消费者的购买记录，发起购买。
 * 回调都在主线程。
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // 谷歌商店支付服务的返回码
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // 本类自己的错误码
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final int API_VERSION = 3;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private static final String[] RESPONSE_DESC = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
    private static final String[] HELPER_DESC = {"OK", "Remote exception during initialization",
            "Bad response received", "Purchase signature verification failed", "Send intent failed",
            "User cancelled", "Unknown purchase response"};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    private boolean setupDone;

    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PayResult info);
    }

    public IabHelper(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * 绑定谷歌商店的支付服务，并检查是否支持应用内购买
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                        setupDone = response == BILLING_RESPONSE_RESULT_OK;
                        result = new IabResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support.");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                listener.onIabSetupFinished(result);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        if (!bound) {
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (serviceConn != null) {
            try {
                context.unbindService(serviceConn);
            } catch (IllegalArgumentException e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
        serviceConn = null;
        service = null;
        setupDone = false;
        purchaseListener = null;
    }

    /**
     * 在后台查询消费者的购买记录及给定商品的详细信息(价格等)
     */
    public void queryInventoryAsync(final List<String> skus, final OnQueryInventoryFinishedListener listener) {
        final IInAppBillingService billing = setupDone ? service : null;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (billing != null) {
                        response = queryPurchases(billing, inv);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && skus != null && !skus.isEmpty()) {
                        response = querySkuDetails(billing, inv, skus);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory.");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, result.isSuccess() ? inv : null);
                    }
                });
            }
        });
    }

    private int queryPurchases(IInAppBillingService billing, Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            if (purchaseDataList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (String purchaseData : purchaseDataList) {
                inv.addPurchase(new PayResult(ITEM_TYPE_INAPP, purchaseData));
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(IInAppBillingService billing, Inventory inv, List<String> skus) throws RemoteException, JSONException {
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
        Bundle skuDetails = billing.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        ArrayList<String> responseList = skuDetails.getStringArrayList(GET_SKU_DETAILS_LIST);
        if (responseList == null) {
            int response = getResponseCode(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : responseList) {
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * 发起购买：打开谷歌商店的支付界面，结果经 handleActivityResult 回到 listener
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (!setupDone) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            this.requestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * 处理谷歌商店支付界面返回的结果
     *
     * @return 是否是本类发起的购买的结果
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                listener.onIabPurchaseFinished(new IabResult(response, "Success"), new PayResult(ITEM_TYPE_INAPP, purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response
                    : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item."), null);
        }
        return true;
    }

    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            // 没有返回码时视为成功
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * 返回码的文字说明
     */
    public static String getResponseDesc(int code) {
        if (code <= -1000) {
            int index = -1000 - code;
            return index < HELPER_DESC.length ? HELPER_DESC[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < RESPONSE_DESC.length ? RESPONSE_DESC[code] : code + ":Unknown";
    }
}
