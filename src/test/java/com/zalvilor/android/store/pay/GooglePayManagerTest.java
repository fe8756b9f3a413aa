package com.zalvilor.android.store.pay;

import android.os.Looper;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.googlepay.IabHelper;
import com.zalvilor.android.hicamera.googlepay.IabResult;
import com.zalvilor.android.hicamera.googlepay.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GooglePayManagerTest {
    private static final String SKU = "sticker_cats";

    private final Object[] answer = new Object[2];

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
    public void withoutTheBillingServiceTheOfferFails() throws Exception {
        queryOffer();
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, ((IabResult) answer[0]).getResponseCode());
        assertNull(answer[1]);
    }
}
