package com.zalvilor.android.gallery.collage;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvilor.android.gallery.collage.puzzle.PuzzleLayouts;
import com.zalvilor.android.gallery.collage.puzzle.PuzzleView;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.gallery.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageProcessActivityTest {

    @Test
    public void chosenPhotosAreLaidOutInATemplateAndTheSavedJpegOpensTheCompletionScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider store = MediaStoreProvider.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int i = 0; i < 3; i++) {
            store.addImage(new File(dcim, "Trip/t" + i + ".jpg"), 100 + i);
        }

        // the home screen's collage menu
        final CollageProcessActivity activity = Robolectric.buildActivity(CollageProcessActivity.class,
                new Intent(app, CollageProcessActivity.class)).setup().get();
        final RecyclerView photos = (RecyclerView) activity.findViewById(R.id.rv_filter_photos);
        MediaStoreProvider.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getAdapter().getItemCount() == 3 && photos.findViewHolderForAdapterPosition(1) != null;
            }
        });
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.iv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final CollageFragment collage = (CollageFragment) activity.getSupportFragmentManager().findFragmentByTag(CollageFragment.TAG);
        final PuzzleView puzzle = (PuzzleView) collage.mContentView.findViewById(R.id.puzzle_view);
        MediaStoreProvider.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return puzzle.getAllBitmapInPuzzleLayout().size() == 2 && puzzle.getWidth() > 0;
            }
        });
        assertEquals(2, puzzle.getPuzzleLayout().getPieceCount());
        assertEquals(PuzzleLayouts.getLayouts(2).size(),
                ((PuzzleListView) collage.mContentView.findViewById(R.id.puzzle_list)).getAdapter().getCount());

        collage.mContentView.findViewById(R.id.iv_title_right).performClick();

        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(app.getString(R.string.native_ad_unitid_collage), complete.getStringExtra("intent_adid"));
        File saved = new File(complete.getStringExtra("intent_path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mycreations"),
                saved.getParentFile());
        FileInputStream in = new FileInputStream(saved);
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
    }
}
