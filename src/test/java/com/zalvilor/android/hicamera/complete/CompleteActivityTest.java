package com.zalvilor.android.hicamera.complete;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import androidx.core.content.FileProvider;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompleteActivityTest {

    private Application app;
    private File saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // on the host the public folders are not under the storage root the file provider shares from
        saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Mycreations/c.jpg");
        saved.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(saved);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        CameraUtils.cachedBitmap = bitmap;
        // FileProvider keeps each authority's roots for the process; each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The collage screen opens the completion screen this way once it saved. */
    private CompleteActivity openAfterCollage() {
        Intent intent = new Intent(app, CompleteActivity.class)
                .putExtra("intent_adid", app.getString(R.string.native_ad_unitid_collage))
                .putExtra("intent_path", saved.getPath());
        return Robolectric.buildActivity(CompleteActivity.class, intent).setup().get();
    }

    @Test
    public void theAgainButtonsReachHomeWithTheirAction() {
        CompleteActivity complete = openAfterCollage();
        assertEquals(app.getString(R.string.complete_again_puzzle),
                ((TextView) complete.findViewById(R.id.tv_doagain)).getText().toString());

        int[] buttons = {R.id.menu_edit, R.id.menu_magiccam, R.id.menu_collage, R.id.iv_camera};
        String[] actions = {"action_gallery", "action_swapface", "action_collage", "action_maskcamera"};
        for (int i = 0; i < buttons.length; i++) {
            complete.findViewById(buttons[i]).performClick();
            Intent home = shadowOf(complete).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(actions[i], home.getAction());
        }
        assertTrue(complete.isFinishing());
    }

    @Test
    public void shareSendsTheSavedFileToTheChosenAppOrSaysItIsMissing() {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        CompleteActivity complete = openAfterCollage();

        complete.findViewById(R.id.iv_pic_share).performClick();
        complete.findViewById(R.id.lyt_instagram).performClick();

        Intent send = shadowOf(complete).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalvilor.android.hicamera.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Mycreations/c.jpg"));

        complete.findViewById(R.id.lyt_whatsapp).performClick();
        assertNull(shadowOf(complete).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_not_install), ShadowToast.getTextOfLatestToast());
    }
}
