package com.zalvilor.android.hicamera.setting.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectStorageActivityTest {

    @Test
    public void aCreatedFolderBecomesTheSavePath() throws Exception {
        MockWebServer server = new MockWebServer();
        AppConfig.baseUrl = server.url("/").toString();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_change_storage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();

        ActivityController<SelectStorageActivity> controller =
                Robolectric.buildActivity(SelectStorageActivity.class, request.intent).setup();
        SelectStorageActivity activity = controller.get();
        activity.findViewById(R.id.tv_new_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_newfolder)).setText("Trips");
        dialog.findViewById(R.id.tv_dailog_confirm).performClick();
        activity.findViewById(R.id.iv_back).performClick();

        File folder = new File(new File(CameraUtils.DEFAULT_STORAGE_PATH).getParentFile(), "Trips");
        assertTrue(folder.isDirectory());
        assertEquals(folder.getAbsolutePath() + "/", PreferenceUtils.getString(activity, "storage_path", ""));
        assertEquals(folder.getAbsolutePath() + "/", CameraUtils.getStoragePath(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // the settings screen shows the new folder
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(".../Trips", ((TextView) settings.findViewById(R.id.tv_storage_path)).getText().toString());
        server.shutdown();
    }

    @Test
    public void aFolderThatCannotBeListedOpensEmpty() throws Exception {
        SelectStorageActivity activity = Robolectric.buildActivity(SelectStorageActivity.class).setup().get();
        activity.findViewById(R.id.tv_new_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_newfolder)).setText("Gone");
        dialog.findViewById(R.id.tv_dailog_confirm).performClick();
        ListView folders = (ListView) activity.findViewById(R.id.lv_folders);
        int position = 0;
        while (!"Gone".equals(folders.getAdapter().getItem(position))) {
            position++;
        }

        assertTrue(new File(new File(CameraUtils.DEFAULT_STORAGE_PATH).getParentFile(), "Gone").delete());
        activity.onItemClick(folders, null, position, 0);
        assertEquals(0, folders.getAdapter().getCount());
    }

    @Test
    public void anSdCardGrantIsKeptAcrossRestarts() throws Exception {
        SelectStorageActivity activity = Robolectric.buildActivity(SelectStorageActivity.class).setup().get();
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // the dialog shown when the SD card is not writable asks for its folder
        ReflectionHelpers.callInstanceMethod(activity, "showSdcardPermissionDialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cofirm).performClick();
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }
}
