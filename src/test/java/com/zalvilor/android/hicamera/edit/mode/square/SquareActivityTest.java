package com.zalvilor.android.hicamera.edit.mode.square;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

import static com.zalvilor.android.hicamera.edit.EditActivityTest.idle;
import static com.zalvilor.android.hicamera.edit.EditActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forget() {
        CameraUtils.storagePath = null;
        CameraUtils.cachedBitmap = null;
    }

    @Test
    public void aSharedImageIsSavedSquare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraUtils.storagePath = folder.getRoot().getPath() + "/DCIM/";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo(folder))));
        send.setClass(RuntimeEnvironment.getApplication(), SquareActivity.class);
        SquareActivity activity = Robolectric.buildActivity(SquareActivity.class, send).setup().get();
        idle(activity);

        activity.findViewById(R.id.save).performClick();
        File[] saved = new File(folder.getRoot(), "DCIM").listFiles();
        assertEquals(1, saved.length);
        Bitmap square = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        assertEquals(60, square.getWidth());
        assertEquals(60, square.getHeight());
        assertEquals(saved[0].getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("photoPath"));
    }
}
