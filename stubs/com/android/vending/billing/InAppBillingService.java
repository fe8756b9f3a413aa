// Stand-in for Google Play's in-app billing service (the Play Store app's side of IInAppBillingService), which is not
// here. It answers as Play answers a user who has bought nothing: in-app billing is supported, each product asked
// about is on sale at PRICE, no purchase is owned, and a buy is answered as one the user cancelled, since no payment
// can be made here. Only a caller's own recordPurchase (a test's) gives the user a purchase.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {
    public static final String PRICE = "US$0.99";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private final Map<String, String> purchases = new LinkedHashMap<String, String>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add(json("productId", sku, "type", type, "price", PRICE, "title", sku, "description", ""));
            }
            Bundle bundle = response(RESULT_OK);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            synchronized (purchases) {
                return response(purchases.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
            }
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = response(RESULT_OK);
            synchronized (purchases) {
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(purchases.keySet()));
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases.values()));
                ArrayList<String> signatures = new ArrayList<String>();
                for (int i = 0; i < purchases.size(); i++) {
                    signatures.add("");
                }
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            }
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Gives the user a purchase of the product, as if it had been paid for.
     */
    public void recordPurchase(String packageName, String sku) {
        synchronized (purchases) {
            String orderId = "GPA." + (1000 + purchases.size());
            purchases.put(sku, json("orderId", orderId, "packageName", packageName, "productId", sku,
                    "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                    "purchaseToken", "token." + orderId));
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String json(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }
}
