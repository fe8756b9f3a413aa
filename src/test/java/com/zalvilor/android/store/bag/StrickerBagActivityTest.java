package com.zalvilor.android.store.bag;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteria.wink.DownloadManager2;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.store.StoreServer;
import com.zalvilor.android.store.bean.StrickerProduct;
import com.zalvilor.android.store.db.MaterialDao2;
import com.zalvilor.android.store.detail.StickerDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StrickerBagActivityTest {
    private static final String ACCOUNT = "ann@example.com";

    private final StoreServer store = new StoreServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<StrickerBagActivity> bag;

    @Before
    public void setUp() throws Exception {
        store.start();
        shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.google"));
    }

    @After
    public void tearDown() throws Exception {
        // the bag's download subscriber goes with it
        bag.destroy();
        if (DownloadManager2.getInstance() != null) {
            DownloadManager2.getInstance().release();
        }
        store.stop();
    }

    private RecyclerView openBag(Intent intent) {
        bag = Robolectric.buildActivity(StrickerBagActivity.class, intent).setup();
        final RecyclerView list = (RecyclerView) bag.get().findViewById(R.id.my_stiker_menu);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    @Test
    public void aBoughtPackIsOwnedListedInMyBagAndInstalledIntoTheCamerasMasks() {
        StoreServer.installBilling().recordPurchase(context.getPackageName(), StoreServer.SKU);
        Intent intent = new Intent(context, StickerDetailActivity.class);
        intent.putExtra("stickerid", 11);
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        final Button buy = (Button) detail.findViewById(R.id.btn_buy);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                StrickerProduct reported = MaterialDao2.queryById(context, 11);
                return reported != null && reported.status == 2;
            }
        });
        assertEquals(detail.getString(R.string.store_stricker_owned), buy.getText().toString());
        assertEquals("GPA.1000", MaterialDao2.queryById(context, 11).orderId);

        buy.performClick();
        Intent bagIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ACCOUNT, bagIntent.getStringExtra("mAccountId"));
        RecyclerView list = openBag(bagIntent);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cats", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sticker_class)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iv_start_or_stop).performClick();
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                List<?> masks = MaterialDao.query(context, 2, 11);
                return masks != null && masks.size() == 2 && MaterialDao2.queryDownloadStatus(context, 11) == 1;
            }
        });
        assertTrue(new File(HiApplication.externalFilesPath, "mask_new/1101.zip").exists());
    }

    @Test
    public void aRecordThatFailsToLoadOffersARetry() {
        store.orders = "not a record";
        Intent intent = new Intent(context, StrickerBagActivity.class);
        intent.putExtra("mAccountId", ACCOUNT);
        bag = Robolectric.buildActivity(StrickerBagActivity.class, intent).setup();
        final View retry = bag.get().findViewById(R.id.lyt_retry);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void myBagJoinsTheServersRecordsWithThePacksBoughtHere() {
        store.orders = "{\"orderId\":\"GPA.1\",\"product\":" + store.pack(11) + "}";
        StrickerProduct installed = new StrickerProduct();
        installed.id = 12;
        installed.payType = 2;
        installed.downloadStatus = 1;
        MaterialDao2.insertProduct(context, installed);
        StrickerProduct halfDownloaded = new StrickerProduct();
        halfDownloaded.id = 13;
        halfDownloaded.payType = 2;
        MaterialDao2.insertProduct(context, halfDownloaded);
        StrickerProduct free = new StrickerProduct();
        free.id = 14;
        MaterialDao2.insertProduct(context, free);

        Intent intent = new Intent(context, StrickerBagActivity.class);
        intent.putExtra("mAccountId", ACCOUNT);
        RecyclerView list = openBag(intent);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("/api/v1/shopMaterial/product/13", lastDetailPath());
    }

    private String lastDetailPath() {
        String path = null;
        try {
            for (okhttp3.mockwebserver.RecordedRequest r; (r = store.server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
                if (r.getPath().startsWith("/api/v1/shopMaterial/product/")) {
                    path = r.getPath();
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return path;
    }
}
