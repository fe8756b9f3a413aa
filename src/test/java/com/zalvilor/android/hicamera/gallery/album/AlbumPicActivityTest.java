package com.zalvilor.android.hicamera.gallery.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import androidx.core.content.FileProvider;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
        // under this test's storage root, where the share's file provider reaches
        CameraUtils.storagePath = Environment.getExternalStorageDirectory() + "/DCIM/Selfie Camera Lite/";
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
    public void shareOfAGifHandsOnTheGifBesideItsThumbnail() throws Exception {
        File videos = new File(own, "alice_video");
        PhotoInfo gif = photo(new File(videos, "g1_alice_gif.jpg"));
        gif.isGif = true;
        assertTrue(new File(videos, "g1_alice_gif.gif").createNewFile());
        AlbumPicActivity album = open(new ArrayList<PhotoInfo>(Collections.singletonList(gif)), 0);
        // FileProvider keeps each authority's roots for the process; each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        album.findViewById(R.id.iv_share).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_more).performClick();

        Uri shared = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.getPath(), shared.getPath().endsWith("/g1_alice_gif.gif"));
    }

    @Test
    public void photoInfoShowsTheShownPhotosDetails() throws Exception {
        PhotoInfo first = photo(new File(own, "IMG_1.jpg"));
        ExifInterface exif = new ExifInterface(first.path);
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2020:01:02 03:04:05");
        exif.saveAttributes();
        AlbumPicActivity album = open(new ArrayList<PhotoInfo>(Collections.singletonList(first)), 0);

        album.findViewById(R.id.iv_right1).performClick();

        TextView time = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_modified_time);
        assertEquals("2020/01/02\n03:04:05", time.getText().toString());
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
