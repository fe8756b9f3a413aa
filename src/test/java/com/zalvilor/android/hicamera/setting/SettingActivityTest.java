package com.zalvilor.android.hicamera.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.ChannelUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.dialog.UpdateDialog;
import com.zalvilor.android.hicamera.setting.update.DownloadUtil;
import com.ralsadex.mibc.library.TclPusher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final String NEWER = "{\"code\":\"0\",\"data\":{\"version\":\"2.0\",\"description\":\"Faster\\\\nBetter\","
            + "\"downloadUrl\":\"http://localhost/hicamera.apk\"}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig.baseUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(ChannelUtils.class, "isCn", false);
        server.shutdown();
    }

    private SettingActivity open(String... versionReplies) throws Exception {
        for (String reply : versionReplies) {
            server.enqueue(new MockResponse().setBody(reply));
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the screen asks the server for a new version when it opens
        assertEquals("/api/v1/versions", server.takeRequest().getPath());
        return activity;
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private interface Condition {
        boolean met();
    }

    @Test
    public void eachSwitchStoresItsPreference() throws Exception {
        SettingActivity activity = open("{\"code\":\"0\"}");

        activity.findViewById(R.id.switch_mute).performClick();
        assertTrue(CameraUtils.isMute(activity));
        activity.findViewById(R.id.switch_volume_key).performClick();
        assertTrue(PreferenceUtils.getBoolean(activity, "volume_key_to_take_picture", false));
        activity.findViewById(R.id.switch_notify).performClick();
        assertFalse(PreferenceUtils.getBoolean(activity, "switch_notify", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(TclPusher.ISSHOWNOTIFICATION, true));
        activity.findViewById(R.id.switch_auto_download).performClick();
        assertFalse(PreferenceUtils.getBoolean(activity, "switch_auto_download", true));
        // the download switch leaves the notification switch as it is
        activity.findViewById(R.id.switch_auto_download).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(TclPusher.ISSHOWNOTIFICATION, true));

        activity.findViewById(R.id.switch_mute).performClick();
        assertFalse(CameraUtils.isMute(activity));
    }

    @Test
    public void photoQualityStoresItsRatio() throws Exception {
        SettingActivity activity = open("{\"code\":\"0\"}");

        activity.findViewById(R.id.ll_photo_size).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_middle).performClick();

        assertEquals(0.8f, PreferenceUtils.getFloat(activity, "photo_ratio", 0f), 0f);
        assertEquals("middle", CameraUtils.getPhotoQualityLevel(activity));
        assertEquals(activity.getString(R.string.photo_size_middle),
                ((TextView) activity.findViewById(R.id.tv_photo_size)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void checkForUpdateShowsTheDialogOnlyWhenTheServerHasANewVersion() throws Exception {
        ReflectionHelpers.setStaticField(ChannelUtils.class, "isCn", true);
        final SettingActivity activity = open(NEWER, NEWER, "{\"code\":\"0\"}");
        waitFor(new Condition() {
            public boolean met() {
                return activity.findViewById(R.id.iv_update).isShown();
            }
        });
        assertTrue(activity.findViewById(R.id.iv_update).isShown());

        activity.findViewById(R.id.ll_update).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster\nBetter", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());
        dialog.dismiss();

        // the server has nothing newer: a toast, no dialog
        ShadowDialog.reset();
        activity.findViewById(R.id.ll_update).performClick();
        assertEquals("/api/v1/versions", server.takeRequest().getPath());
        waitFor(new Condition() {
            public boolean met() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.package_version),
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theInstallerGetsAContentLinkToTheDownloadedApk() throws Exception {
        SettingActivity activity = open("{\"code\":\"0\"}");
        File apk = new File(activity.getExternalFilesDir("update"), "HiCamera_2.0.apk");
        assertTrue(apk.createNewFile());
        // FileProvider keeps each authority's roots for the process; each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        DownloadUtil.sysInstall(activity, apk.getPath());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void outsideChinaUpdateAndShareGoToGooglePlayInChinaToTencent() throws Exception {
        SettingActivity activity = open("{\"code\":\"0\"}");
        String pkg = activity.getPackageName();

        activity.findViewById(R.id.ll_update).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg,
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + pkg));

        ReflectionHelpers.setStaticField(ChannelUtils.class, "isCn", true);
        activity.findViewById(R.id.ll_share).performClick();
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://sj.qq.com/myapp/detail.htm?apkName=" + pkg));
    }
}
