package com.zalvilor.android.store.pay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.googlepay.IabHelper;
import com.zalvilor.android.hicamera.googlepay.IabResult;
import com.zalvilor.android.hicamera.googlepay.Inventory;
import com.zalvilor.android.hicamera.googlepay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GooglePayManagerTest {
    private static final String SKU = "sticker_cats";

    private final Object[] answer = new Object[2];

    /** Puts the billing stand-in where the host's Play Store would answer the billing bind. */
    private InAppBillingService installBilling() {
        InAppBillingService billing = new InAppBillingService();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing.onBind(intent));
        return billing;
    }

    private void queryOffer() throws InterruptedException {
        GooglePayManager.getInstance().startSetup();
        GooglePayManager.getInstance().queryOffer(SKU, new IabHelper.OnQueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                answer[0] = result;
                answer[1] = inv;
            }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (answer[0] == null) {
            fail("no answer from billing");
        }
    }

    @Test
    public void anOfferHasThePriceOfTheBillingServiceAndNoPurchaseUntilOneIsRecorded() throws Exception {
        InAppBillingService billing = installBilling();
        queryOffer();
        Inventory inv = (Inventory) answer[1];
        assertEquals(InAppBillingService.PRICE, inv.getSkuDetails(SKU).getPrice());
        assertNull(inv.getPurchase(SKU));

        billing.recordPurchase(RuntimeEnvironment.getApplication().getPackageName(), SKU);
        answer[0] = null;
        queryOffer();
        PayResult purchase = ((Inventory) answer[1]).getPurchase(SKU);
        assertEquals(SKU, purchase.getProductId());
        assertFalse(purchase.getOrderId().isEmpty());
    }

    @Test
    public void aBuyThatIsNotPaidForEndsWithoutAPurchase() throws Exception {
        installBilling();
        queryOffer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePayManager.getInstance().purchase(activity, SKU, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, PayResult info) {
                answer[0] = result;
                answer[1] = info;
            }
        });
        IabResult result = (IabResult) answer[0];
        assertTrue(result.isFailure());
        assertEquals("User Canceled", IabHelper.getResponseDesc(result.getResponseCode()));
        assertNull(answer[1]);
    }

    @Test
    public void withoutTheBillingServiceTheOfferFails() throws Exception {
        queryOffer();
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, ((IabResult) answer[0]).getResponseCode());
        assertNull(answer[1]);
    }

    @Test
    public void theGoogleAccountIsTheFirstOfItsType() {
        assertNull(GooglePayManager.getInstance().getGoogleAccountName());
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        assertEquals("ann@example.com", GooglePayManager.getInstance().getGoogleAccountName());
    }
}
