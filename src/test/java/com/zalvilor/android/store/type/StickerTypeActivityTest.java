package com.zalvilor.android.store.type;

import android.content.Intent;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.store.StoreServer;
import com.zalvilor.android.store.detail.StickerDetailActivity;
import com.zalvilor.android.store.view.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTypeActivityTest {
    private final StoreServer store = new StoreServer();
    private StickerTypeActivity activity;
    private LoadMoreRecyclerView list;

    @Before
    public void setUp() throws Exception {
        store.start();
    }

    private void open() {
        // as the store's "all" of a type starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerTypeActivity.class);
        intent.putExtra("typeid", 3);
        intent.putExtra("style", 1);
        intent.putExtra("title", "Cats");
        activity = Robolectric.buildActivity(StickerTypeActivity.class, intent).setup().get();
        list = (LoadMoreRecyclerView) activity.findViewById(R.id.rv_stricker_load);
    }

    @After
    public void tearDown() throws Exception {
        store.stop();
    }

    private void awaitPacks(final int count) {
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return packs() == count;
            }
        });
    }

    /** The packs listed, without the "load more" footer. */
    private int packs() {
        int count = 0;
        while (count < list.getAdapter().getItemCount() && list.getAdapter().getItemViewType(count) == 0) {
            count++;
        }
        return count;
    }

    private String lastPath() throws InterruptedException {
        String path = null;
        for (RecordedRequest r; (r = store.server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/api/")) {
                path = r.getPath();
            }
        }
        return path;
    }

    @Test
    public void aTypesPacksPageInAsYouScrollAndOpenTheirDetail() throws Exception {
        open();
        awaitPacks(10);
        list.getChildAt(0).findViewById(R.id.iv_product).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(100, detail.getIntExtra("stickerid", 0));

        list.scrollBy(0, 100000);
        awaitPacks(20);
        assertEquals("/api/v1/shopMaterial/type/3?page=2", lastPath());
    }

    @Test
    public void theLastPageEndsThePaging() throws Exception {
        store.pages = 1;
        open();
        awaitPacks(10);
        lastPath();
        list.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, packs());
        assertEquals(null, lastPath());
    }
}
