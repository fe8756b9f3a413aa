package com.zalvilor.android.store.sticker;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.store.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreActivityTest {
    private final StoreServer store = new StoreServer();
    private StickerStoreActivity activity;

    @Before
    public void setUp() throws Exception {
        store.start();
    }

    @After
    public void tearDown() throws Exception {
        store.stop();
    }

    private void open() {
        // as MainActivity.openStickerStore starts it
        activity = Robolectric.buildActivity(StickerStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerStoreActivity.class)).setup().get();
    }

    @Test
    public void theStoreShowsTheBannerAndTheTypesFromTheServer() {
        open();
        final LinearLayout body = (LinearLayout) activity.findViewById(R.id.lyt_body);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return body.getChildCount() == 1;
            }
        });
        assertEquals("Cats", ((TextView) body.getChildAt(0).findViewById(R.id.tv_type_name)).getText().toString());

        final View banner = activity.findViewById(R.id.iv_banner);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                banner.performClick();
                // a click before the banner's link has arrived opens nothing to check
                android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
                if (next != null && next.getData() == null) {
                    shadowOf(activity).getNextStartedActivity();
                    return false;
                }
                return next != null;
            }
        });
        assertEquals("http://localhost/sale", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void whenTheTypesFailToLoadRetryLoadsThemAgain() {
        store.failTypes = true;
        open();
        final View retry = activity.findViewById(R.id.lyt_retry);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return retry.getVisibility() == View.VISIBLE;
            }
        });

        store.failTypes = false;
        activity.findViewById(R.id.btn_retry).performClick();
        final LinearLayout body = (LinearLayout) activity.findViewById(R.id.lyt_body);
        StoreServer.await(new StoreServer.Condition() {
            @Override
            public boolean met() {
                return body.getChildCount() == 1;
            }
        });
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void myBagWithoutAGoogleAccountAsksToAddOne() {
        open();
        activity.findViewById(R.id.iv_goMyBag).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.store_stricker_not_login),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_cofirm).performClick();
        assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
