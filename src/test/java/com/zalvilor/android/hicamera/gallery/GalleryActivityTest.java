package com.zalvilor.android.hicamera.gallery;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.gallery.album.AlbumPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private Application app;
    private MediaStoreProvider store;
    private File own;
    private File dcim;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = MediaStoreProvider.install();
        // PreferenceUtils keeps its preferences across tests
        PreferenceUtils.putString(app, "collected_pics", "[]");
        own = new File(CameraUtils.getStoragePath(app));
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /** MainActivity's "edit" menu opens the gallery this way. */
    private static GalleryActivity openGallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("from_main", true);
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        MediaStoreProvider.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.folderFragment != null && activity.folderFragment.mContentView != null
                        && activity.myAlbumFragment.mContentView != null;
            }
        });
        return activity;
    }

    /** The list of a page once the screen has been laid out again. */
    private static RecyclerView list(View page, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) page.findViewById(id);
    }

    /** Shows the collection tab. */
    private static RecyclerView collection(final GalleryActivity gallery) throws Exception {
        ((TabLayout) gallery.findViewById(R.id.tab_sticker)).getTabAt(2).select();
        MediaStoreProvider.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.collectionFragment.mContentView != null;
            }
        });
        return list(gallery.collectionFragment.mContentView, R.id.lv_photos);
    }

    @Test
    public void listsTheAppsPhotosAndOtherAlbumsAFolderOpensItsPhotosAndATapOpensTheViewer() throws Exception {
        store.addImage(new File(own, "IMG_1.jpg"), 300, 40, 30);
        store.addImage(new File(own, "IMG_2.jpg"), 250, 27, 48);
        store.addImage(new File(dcim, "Trip/t1.jpg"), 200);
        store.addImage(new File(dcim, "Trip/t2.jpg"), 100);

        GalleryActivity gallery = openGallery();

        // my album: the ad slot, the day and the two own photos
        RecyclerView mine = list(gallery.myAlbumFragment.mContentView, R.id.lv_photos);
        assertEquals(4, mine.getAdapter().getItemCount());
        // other albums: the ad slot and the one other folder, named with its count
        RecyclerView folders = list(gallery.folderFragment.mContentView, R.id.rcv_gallerys);
        assertEquals(2, folders.getAdapter().getItemCount());
        View trip = folders.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Trip(2)", ((TextView) trip.findViewById(R.id.tv_name)).getText().toString());

        trip.performClick();
        folders = list(gallery.folderFragment.mContentView, R.id.rcv_gallerys);
        assertTrue(gallery.folderFragment.isInFolder());
        assertEquals(4, folders.getAdapter().getItemCount());

        // a tap on the second own photo opens the album viewer on it
        mine.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AlbumPicActivity.class.getName(), viewer.getComponent().getClassName());
        AlbumPicActivity album = Robolectric.buildActivity(AlbumPicActivity.class, viewer).setup().get();
        ViewPager pager = (ViewPager) album.findViewById(R.id.vp_preview);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the 9:16 photo is shown under the dark bars
        assertEquals(app.getResources().getColor(R.color.album_bottom_bac_16_9),
                ((ColorDrawable) album.findViewById(R.id.preview_toolbar).getBackground()).getColor());
    }

    @Test
    public void videosAndGifsOfTheAppShowByTheirThumbnailWhenTheirTwinExists() throws Exception {
        File videos = new File(own, "alice_video");
        store.addImage(new File(videos, "v1.jpg"), 400);
        assertTrue(new File(videos, "v1.mp4").createNewFile());
        store.addImage(new File(videos, "g1_alice_gif.jpg"), 300);
        store.addImage(new File(videos, "g1_alice_gif.gif"), 300);
        store.addImage(new File(videos, "lost.jpg"), 200);

        GalleryActivity gallery = openGallery();

        RecyclerView mine = list(gallery.myAlbumFragment.mContentView, R.id.lv_photos);
        // the ad slot, the day, the video and the GIF; not the GIF file itself nor the video thumbnail without its video
        assertEquals(4, mine.getAdapter().getItemCount());
        View video = mine.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.gif_icon).getVisibility());
        View gif = mine.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.VISIBLE, gif.findViewById(R.id.gif_icon).getVisibility());
        assertEquals(View.GONE, gif.findViewById(R.id.video_icon).getVisibility());
    }

    @Test
    public void aPhotoCollectedInTheViewerIsInTheCollectionTab() throws Exception {
        store.addImage(new File(own, "IMG_1.jpg"), 300);
        store.addImage(new File(own, "IMG_2.jpg"), 200);
        GalleryActivity gallery = openGallery();
        assertEquals(View.GONE, collection(gallery).getVisibility());

        list(gallery.myAlbumFragment.mContentView, R.id.lv_photos).findViewHolderForAdapterPosition(3).itemView.performClick();
        AlbumPicActivity album = Robolectric.buildActivity(AlbumPicActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        album.findViewById(R.id.iv_collect).performClick();

        gallery = openGallery();
        // my album marks it, the collection shows the ad slot, the day and the photo
        assertEquals(View.VISIBLE, list(gallery.myAlbumFragment.mContentView, R.id.lv_photos)
                .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_collected).getVisibility());
        RecyclerView collected = collection(gallery);
        assertEquals(View.VISIBLE, collected.getVisibility());
        assertEquals(3, collected.getAdapter().getItemCount());
    }

    @Test
    public void theCollectionKeepsOnlyPhotosStillInTheMediaStore() throws Exception {
        File kept = new File(own, "IMG_1.jpg");
        store.addImage(kept, 300);
        String gone = new File(own, "gone.jpg").getAbsolutePath();
        PreferenceUtils.putString(app, "collected_pics", "[\"" + kept.getAbsolutePath() + "\",\"" + gone + "\"]");

        GalleryActivity gallery = openGallery();

        assertEquals(Arrays.asList(kept.getAbsolutePath()), PreferenceUtils.getStringList(app, "collected_pics"));
        RecyclerView collected = collection(gallery);
        assertEquals(3, collected.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, collected.getVisibility());
    }
}
