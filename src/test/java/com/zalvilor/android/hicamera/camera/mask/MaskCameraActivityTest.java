package com.zalvilor.android.hicamera.camera.mask;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.briteria.wink.DownloadManager2;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.audio.AudioPlayerService;
import com.zalvilor.android.hicamera.audio.MusicHandler;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.MateriaMusic;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.db.camera.FilterDao;
import com.zalvilor.android.hicamera.video.VideoPreviewActivity;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.swapface.ui.SwapFaceLoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskCameraActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.baseUrl = server.url("/").toString();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraUtils.storagePath = folder.getRoot().getPath() + "/";
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> camera : opened) {
            camera.pause().stop().destroy();
        }
        opened.clear();
        if (DownloadManager2.getInstance() != null) {
            DownloadManager2.getInstance().release();
        }
        CameraUtils.storagePath = null;
        CameraUtils.cachedBitmap = null;
        server.shutdown();
    }

    static <T extends MaskCameraActivity> T open(Class<T> type, Intent intent) {
        ActivityController<T> camera = Robolectric.buildActivity(type, intent).setup();
        opened.add(camera);
        idle();
        return camera.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <T> T display(MaskCameraActivity camera, String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "cameraDisplay"), field);
    }

    static Camera device(MaskCameraActivity camera) {
        return ((CameraDisplay) ReflectionHelpers.getField(camera, "cameraDisplay")).cameraHolder.getCamera();
    }

    /** A preview frame through the camera's callback, red on its left half and blue on its right, then the shutter. */
    static void shoot(MaskCameraActivity camera) {
        Camera.Size size = device(camera).getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            boolean red = i % size.width < size.width / 2;
            frame[i] = (byte) (red ? 76 : 29);
            int uv = size.width * size.height + i / size.width / 2 * size.width + (i % size.width & ~1);
            frame[uv] = (byte) (red ? 255 : 107);
            frame[uv + 1] = (byte) (red ? 85 : 255);
        }
        shadowOf(device(camera)).invokePreviewCallback(frame);
        camera.captureButton.performClick();
        idle();
    }

    /** Opens the sticker panel on its hot tab and waits for the tab's first sticker. */
    static GridView hotStickers(MaskCameraActivity camera) throws InterruptedException {
        camera.findViewById(R.id.ll_sticker).performClick();
        GridView grid = null;
        for (int i = 0; i < 500 && (grid == null || grid.getItemAtPosition(0) == null); i++) {
            Thread.sleep(10);
            idle();
            grid = (GridView) camera.materialTypeAdapter.getFragments().get(1).getView().findViewById(R.id.grid_view);
        }
        return grid;
    }

    static File installed(int id) throws Exception {
        File file = new File(HiApplication.externalFilesPath, "mask_new/" + id);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void homeOpensTheCameraWithTheStoredFilter() {
        MaskCameraActivity camera = open(MaskCameraActivity.class,
                new Intent().putExtra("intent_type", 2).putExtra("from_main", true));
        assertNotNull(device(camera));
        assertTrue(((String) display(camera, "filterModelPath")).endsWith("filter_style_city.model"));
        assertEquals(View.INVISIBLE, camera.stickerPanel.getVisibility());

        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void theFrontPreviewOfASensorTurnedTo270IsShownUpright() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        assertEquals(90, shadowOf(device(camera)).getDisplayOrientation());
    }

    @Test
    public void aDeepLinkSelectsItsStickerInThePanel() throws Exception {
        File sticker = installed(100116);
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("c_page", "1001")
                .putExtra("c_list", "01").putExtra("c_type", "-2").putExtra("c_id", "100116"));

        assertEquals(View.VISIBLE, camera.stickerPanel.getVisibility());
        assertEquals(0, MaterialDataCenter.getInstance().getSelectPosition(0, -2));
        assertEquals(sticker.getPath(), display(camera, "stickerPath"));
    }

    @Test
    public void aPhotoIsShownOnThePreviewAndSavedAsAJpeg() {
        app.getSharedPreferences("hawk", 0).edit().putString("autosave_photo_type", "0").commit();
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        shoot(camera);
        MaskPreviewActivity preview = Robolectric.buildActivity(MaskPreviewActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        ImageView shown = (ImageView) preview.findViewById(R.id.iv_preview);
        Bitmap picture = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // the front camera's picture is mirrored as its preview is: blue on the left, red on the right
        assertEquals(0xff0000fe, picture.getPixel(5, 5));
        assertEquals(0xfffe0000, picture.getPixel(picture.getWidth() - 5, 5));

        preview.findViewById(R.id.preview_save_img).performClick();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(folder.getRoot().listFiles()[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // the JPEG keeps each channel near its value
        assertEquals(0xff0000c0, jpeg.getPixel(5, 5) & 0xffc0c0c0);
        assertEquals(0xffc00000, jpeg.getPixel(jpeg.getWidth() - 5, 5) & 0xffc0c0c0);
    }

    @Test
    public void withAutoSaveOnAPhotoIsSavedAndTheCompletionScreenOpens() {
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        shoot(camera);
        Intent complete = shadowOf(camera).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertTrue(new File(complete.getStringExtra("intent_path")).exists());
    }

    @Test
    public void filterAndBeautyReachTheCameraAndEachFilterKeepsItsStrength() {
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        camera.findViewById(R.id.ll_filter).performClick();
        idle();
        RecyclerView strip = (RecyclerView) camera.filterLayout.findViewById(R.id.rcy_filter_selector);
        strip.getChildAt(2).performClick();
        String chosen = camera.filterLayout.getFilterType();
        assertTrue(((String) display(camera, "filterModelPath")).endsWith(chosen));
        assertEquals(0.7f, display(camera, "filterStrength"), 0);
        BubbleSeekBar bar = (BubbleSeekBar) camera.filterLayout.findViewById(R.id.bubble_seek_bar);
        long time = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        bar.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, bar.getWidth(), 5, 0));
        assertEquals(100, FilterDao.queryAllProgressInfo(app, chosen).progress);
        strip.getChildAt(3).performClick();
        assertEquals(0.7f, display(camera, "filterStrength"), 0);
        strip.getChildAt(2).performClick();
        assertEquals(1f, display(camera, "filterStrength"), 0);

        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        camera.findViewById(R.id.ll_beauty).performClick();
        idle();
        camera.beautyLayout.findViewById(R.id.tv_three).performClick();
        float[] beauty = display(camera, "beautyParams");
        assertEquals(BeautySPData.getSmoothByLev(3) / 100f, beauty[3], 0);
        assertEquals(3, BeautySPData.getBeautyLev());
    }

    @Test
    public void aStickerNotYetDownloadedIsFetchedInstalledAndWorn() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/v2/playMaterial/hot")) {
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"imagePrefix\":\"" + server.url("/")
                            + "\",\"zipPrefix\":\"" + server.url("/") + "\",\"materials\":[{\"id\":9001,\"url\":\"9001.zip\"}]}}");
                }
                if (request.getPath().equals("/9001.zip")) {
                    return new MockResponse().setBody("sticker");
                }
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
        });
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        hotStickers(camera).performItemClick(null, 0, 0);
        assertEquals(R.drawable.mask_hot_holo, camera.materialTypeAdapter.getPageIconRes(1).selectedIconRes);
        File sticker = new File(HiApplication.externalFilesPath, "mask_new/9001");
        for (int i = 0; i < 500 && display(camera, "stickerPath") == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("sticker", new String(Files.readAllBytes(sticker.toPath())));
        assertEquals(sticker.getPath(), display(camera, "stickerPath"));
    }

    @Test
    public void aStickersMusicPlaysThroughTheAudioService() throws Exception {
        File installed = installed(9002);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(installed));
        for (String entry : new String[]{"sticker.zip", "music/song.mp3"}) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(1);
        }
        zip.close();
        Material material = new Material(0, -2, 9002);
        material.zipLevel = 2;
        material.mFileName = "sticker.zip";
        material.musicTag = MateriaMusic.MUSIC_TAG;
        material.bgMusics = new MateriaMusic[]{new MateriaMusic()};
        material.bgMusics[0].name = "Song";
        material.bgMusics[0].fileName = "song.mp3";
        MaterialDao.insert(app, material);

        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        hotStickers(camera).performItemClick(null, 0, 0);
        Intent music;
        do {
            music = shadowOf(app).getNextStartedService();
        } while (!music.getComponent().getClassName().equals(AudioPlayerService.class.getName()));
        String song = installed.getPath() + "/music/song.mp3";
        assertEquals(song, music.getStringExtra("music_path"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class, music).create()
                .startCommand(0, 1).get();
        idle();
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        assertTrue(player.isPlaying());
        // a face action that no song is set for leaves the music playing
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        MusicHandler.getInstance(app).onFaceAction(1);
        assertNull(shadowOf(app).getNextStoppedService());

        opened.get(0).pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aRecordedVideoGoesToTheVideoPreview() throws Exception {
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        camera.modeTabView.setSelected(2);
        Camera device = device(camera);
        Camera.Size size = device.getParameters().getPreviewSize();
        camera.captureButton.performClick();
        // a second of preview: the sound track starts within it
        for (int i = 0; i < 20; i++) {
            shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            Thread.sleep(50);
        }
        camera.captureButton.performClick();

        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String video = preview.getStringExtra("video_path");
        assertTrue(new File(video).length() > 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPreviewActivity screen = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        idle();
        MediaPlayer player = ReflectionHelpers.getField(screen, "player");
        assertTrue(player.isPlaying());
    }

    @Test
    public void theWebCameraWearsItsMaterialAndItsBackArrowClosesIt() throws Exception {
        File sticker = installed(100115);
        Material material = new Material();
        material.typeId = -2;
        material.id = 100115;
        material.status = DownloadStatus.DOWNLOADED;
        WebCameraActivity camera = open(WebCameraActivity.class,
                new Intent().putExtra("intent_type", 0).putExtra("material", material));
        assertEquals(sticker.getPath(), display(camera, "stickerPath"));

        camera.findViewById(R.id.iv_home).performClick();
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void theMaterialComesFromTheFrameExtraOrFromValidStickerCodes() {
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        Material frame = new Material(1, -2, 200006);
        Material pushed = camera.materialFromIntent(new Intent().putExtra("intent_type", 1).putExtra("frame_material", frame));
        assertEquals(200006, pushed.id);
        assertTrue(pushed.fromStore);
        assertNull(camera.materialFromIntent(new Intent().putExtra("c_page", "1001").putExtra("c_type", "16")));
        assertNull(camera.materialFromIntent(new Intent().putExtra("c_page", "1001").putExtra("c_type", "16")
                .putExtra("c_id", "x")));
        assertNull(camera.materialFromIntent(new Intent().putExtra("c_type", "16").putExtra("c_id", "881")));
    }

    @Test
    public void backClosesTheOpenPanelFirstThenLeavesForHome() {
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("intent_type", 2));
        camera.findViewById(R.id.ll_beauty).performClick();
        idle();
        assertEquals(View.VISIBLE, camera.beautyLayout.getVisibility());
        assertEquals(View.INVISIBLE, camera.modeTabView.getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle();
        assertEquals(View.INVISIBLE, camera.beautyLayout.getVisibility());
        assertEquals(View.VISIBLE, camera.modeTabView.getVisibility());
        assertFalse(camera.isFinishing());
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(MainActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theSwapModeOpensTheFaceSwapFlow() {
        MaskCameraActivity camera = open(MaskCameraActivity.class, new Intent().putExtra("set_camera_mode", "camera_mode_swap"));
        assertEquals(SwapFaceLoadingActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
