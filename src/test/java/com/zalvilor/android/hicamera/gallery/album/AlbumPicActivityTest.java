package com.zalvilor.android.hicamera.gallery.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.hicamera.gallery.MediaStoreProvider;
import com.zalvilor.android.hicamera.gallery.PhotoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPicActivityTest {

    private Application app;
    private MediaStoreProvider store;
    private File own;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = MediaStoreProvider.install();
        // PreferenceUtils keeps its preferences across tests
        PreferenceUtils.putString(app, "collected_pics", "[]");
        own = new File(CameraUtils.getStoragePath(app));
    }

    private PhotoInfo photo(File file) throws Exception {
        store.addImage(file, 100);
        return new PhotoInfo(file.getAbsolutePath(), file.getName(), 100);
    }

    /** Opens the viewer as a tap in a gallery grid does. */
    private AlbumPicActivity open(List<PhotoInfo> photos, int position) {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        new PhotoAdapter(gallery, photos).openAlbumPicker(position, false, false, false);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumPicActivity.class, intent).setup().get();
    }

    @Test
    public void deleteRemovesThePhotoWithItsVideoOrGifTwin() throws Exception {
        File videos = new File(own, "alice_video");
        PhotoInfo video = photo(new File(videos, "v1.jpg"));
        video.isVideo = true;
        File mp4 = new File(videos, "v1.mp4");
        assertTrue(mp4.createNewFile());
        PhotoInfo gif = photo(new File(videos, "g1_alice_gif.jpg"));
        gif.isGif = true;
        File gifFile = new File(videos, "g1_alice_gif.gif");
        assertTrue(gifFile.createNewFile());
        PhotoInfo other = photo(new File(own, "IMG_1.jpg"));
        AlbumPicActivity album = open(new ArrayList<PhotoInfo>(Arrays.asList(video, gif, other)), 0);
        ViewPager pager = (ViewPager) album.findViewById(R.id.vp_preview);

        for (PhotoInfo deleted : new PhotoInfo[]{video, gif}) {
            album.findViewById(R.id.iv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cofirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(deleted.path).exists());
            assertFalse(store.hasImage(deleted.path));
        }
        assertFalse(mp4.exists());
        assertFalse(gifFile.exists());
        assertTrue(new File(other.path).exists());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void collectStoresThePathInThePreferenceListAndAgainTakesItOut() throws Exception {
        PhotoInfo first = photo(new File(own, "IMG_1.jpg"));
        AlbumPicActivity album = open(new ArrayList<PhotoInfo>(Collections.singletonList(first)), 0);

        album.findViewById(R.id.iv_collect).performClick();
        assertEquals(Arrays.asList(first.path), PreferenceUtils.getStringList(app, "collected_pics"));

        album.findViewById(R.id.iv_collect).performClick();
        assertTrue(PreferenceUtils.getStringList(app, "collected_pics").isEmpty());
    }

    @Test
    public void editOpensTheEditorWithThePhotosPath() throws Exception {
        PhotoInfo first = photo(new File(own, "IMG_1.jpg"));
        AlbumPicActivity album = open(new ArrayList<PhotoInfo>(Collections.singletonList(first)), 0);

        album.findViewById(R.id.ll_edit_pic).performClick();

        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(first.path, started.intent.getStringExtra("photoPath"));
    }
}
