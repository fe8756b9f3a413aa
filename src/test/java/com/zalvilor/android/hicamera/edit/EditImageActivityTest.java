package com.zalvilor.android.hicamera.edit;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.complete.CompleteActivity;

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
import static com.zalvilor.android.hicamera.edit.EditActivityTest.nearest;
import static com.zalvilor.android.hicamera.edit.EditActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forget() {
        CameraUtils.storagePath = null;
        CameraUtils.cachedBitmap = null;
    }

    private static int shownWidth(EditImageActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void theOlderHostRunsTheToolsUndoRedoAndSave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraUtils.storagePath = folder.getRoot().getPath() + "/DCIM/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class);
        intent.putExtra("photoPath", photo(folder));
        intent.putExtra("intent_gp_show_edit", "1");
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle(activity);
        assertEquals(60, shownWidth(activity));

        activity.findViewById(R.id.ll_rotate).performClick();
        idle(activity);
        activity.findViewById(R.id.iv_rotate_right).performClick();
        activity.findViewById(R.id.save_sticker).performClick();
        idle(activity);
        assertEquals(40, shownWidth(activity));
        assertEquals(Color.RED, nearest(activity.getCurrentBitmap().getPixel(20, 10)));

        activity.findViewById(R.id.iv_laststep).performClick();
        assertEquals(60, shownWidth(activity));
        activity.findViewById(R.id.iv_nextstep).performClick();
        assertEquals(40, shownWidth(activity));

        activity.findViewById(R.id.rl_right).performClick();
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            idle(activity);
        }
        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), complete.getComponent().getClassName());
        File saved = new File(complete.getStringExtra("intent_path"));
        assertEquals(40, BitmapFactory.decodeStream(new FileInputStream(saved)).getWidth());
    }
}
