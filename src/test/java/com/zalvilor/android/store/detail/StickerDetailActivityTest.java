package com.zalvilor.android.store.detail;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.store.StoreServer;
import com.zalvilor.android.store.db.MaterialDao2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    private final StoreServer store = new StoreServer();
    private StickerDetailActivity activity;
    private Button buy;

    @Before
    public void setUp() throws Exception {
        store.start();
        StoreServer.installBilling();
        // as a pack of the store or of a type starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
        intent.putExtra("stickerid", 11);
        activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        buy = (Button) activity.findViewById(R.id.btn_buy);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return buy.isEnabled();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        store.stop();
    }

    @Test
    public void aPackShowsItsDetailWithThePriceFromBilling() {
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Cat ears", ((TextView) activity.findViewById(R.id.tv_sticker_describe)).getText().toString());
        assertEquals("Buy " + InAppBillingService.PRICE, buy.getText().toString());
    }

    @Test
    public void buyingWithoutPayingLeavesThePackLocked() {
        buy.performClick();

        assertEquals(activity.getString(R.string.store_stricker_buy_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Buy " + InAppBillingService.PRICE, buy.getText().toString());
        assertNull(MaterialDao2.queryById(activity, 11));
    }
}
