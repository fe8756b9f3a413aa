package com.zalvilor.android.swapface.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.view.SwapfaceTopMenuBar;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.swapface.component.HorizontalListView;
import com.zalvilor.android.swapface.material.FaceMaterial;
import com.zalvilor.android.swapface.material.FaceMaterialMgr;
import com.zalvilor.android.swapface.material.data.FaceMaterialDao;
import com.zalvilor.android.swapface.material.data.FaceMaterialUtil;
import com.briteria.wink.DownloadManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwapFaceActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static byte[] templateZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("11.jpg"));
        zip.write(jpeg());
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        final byte[] zip = templateZip();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/api/v1/changeFace/types")) {
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"version\":\"2\",\"types\":[{\"id\":7,\"name\":\"Stars\"}]}}");
                } else if (path.equals("/api/v1/changeFace/hot")) {
                    return new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"imagePrefix\":\"" + server.url("/img/")
                            + "\",\"zipPrefix\":\"" + server.url("/zip/") + "\",\"infos\":["
                            + "{\"id\":11,\"name\":\"Movie\",\"url\":\"11.zip\",\"iconUrl\":\"11.png\"},"
                            + "{\"id\":12,\"name\":\"Gone\",\"url\":\"12.zip\",\"iconUrl\":\"12.png\"}]}}");
                } else if (path.equals("/zip/11.zip")) {
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // the template lists are kept in a singleton: each test starts with none, as the app does
        Field instance = FaceMaterialMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.baseUrl = server.url("/").toString();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // closed screens leave the event center
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (DownloadManager2.getInstance() != null) {
            DownloadManager2.getInstance().release();
        }
        CameraUtils.cachedBitmap = null;
        server.shutdown();
    }

    private interface Condition {
        boolean met();
    }

    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    private SwapFaceActivity openWithPhoto(boolean fromMask) throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        File photo = new File(app.getFilesDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(jpeg());
        out.close();
        // as the album viewer opens the editor
        Intent intent = new Intent(app, SwapFaceActivity.class).putExtra("swap_photo_path", photo.getPath());
        if (fromMask) {
            intent.putExtra("isfrommask", true);
        }
        SwapFaceActivity activity = open(SwapFaceActivity.class, intent);
        // the face check has run
        await(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        return activity;
    }

    private static HorizontalListView hotList(final SwapFaceActivity activity) throws InterruptedException {
        await(new Condition() {
            @Override
            public boolean met() {
                return activity.findViewById(R.id.face_material_list) != null;
            }
        });
        return (HorizontalListView) activity.findViewById(R.id.face_material_list);
    }

    private static FaceMaterial click(HorizontalListView list, final int position) throws InterruptedException {
        final ListAdapter adapter = list.getAdapter();
        await(new Condition() {
            @Override
            public boolean met() {
                return adapter.getCount() > position;
            }
        });
        list.performItemClick(null, position, position);
        return (FaceMaterial) adapter.getItem(position);
    }

    @Test
    public void theGuideOpensTheSwapCameraWhoseShutterGoesToTheEditor() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // the camera's face-swap tab opens the guide
        SwapFaceLoadingActivity guide = open(SwapFaceLoadingActivity.class, null);
        guide.findViewById(R.id.loading_button).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SwapfaceCameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        shadowOf(guide.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SwapfaceCameraActivity camera = open(SwapfaceCameraActivity.class, next);
        assertTrue(camera.findViewById(R.id.lyt_menu_top) instanceof SwapfaceTopMenuBar);
        Camera device = ((CameraDisplay) ReflectionHelpers.getField(camera, "mCameraDisplay")).cameraHolder.getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        // a preview frame of zeros: NV21's dark green
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        camera.findViewById(R.id.iv_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SwapFaceActivity editor = open(SwapFaceActivity.class, shadowOf(camera).getNextStartedActivity());
        ImageView photo = (ImageView) editor.findViewById(R.id.iv_swap_photo);
        assertEquals(0xff008700, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void theConfirmedPhotoOpensTheEditorWithIt() {
        // the swap camera leaves its shot in the cache for the confirm screen
        Bitmap shot = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        CameraUtils.cachedBitmap = shot;
        SwapFacePreviewActivity preview = open(SwapFacePreviewActivity.class, null);
        File folder = new File(CameraUtils.getStoragePath(app));
        int before = folder.exists() ? folder.list().length : 0;
        preview.findViewById(R.id.tv_commit).performClick();

        assertEquals(before + 1, folder.list().length);
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(SwapFaceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preview.isFinishing());

        SwapFaceActivity editor = open(SwapFaceActivity.class, next);
        ImageView photo = (ImageView) editor.findViewById(R.id.iv_swap_photo);
        assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void theTemplateListLoadsFromTheServerAndATemplateDownloadsAndIsStored() throws Exception {
        final SwapFaceActivity activity = openWithPhoto(false);
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.swap_type_tabs)).getChildAt(0);
        await(new Condition() {
            @Override
            public boolean met() {
                return tabs.getChildCount() == 3;
            }
        });

        FaceMaterial movie = click(hotList(activity), 1);
        assertEquals(11, movie.id);
        final File template = new File(HiApplication.externalFilesPath, "face_material/11/11.jpg");
        await(new Condition() {
            @Override
            public boolean met() {
                return template.exists();
            }
        });
        await(new Condition() {
            @Override
            public boolean met() {
                return DownloadStatus.DOWNLOADED.equals(FaceMaterialDao.queryMaterial(RuntimeEnvironment.getApplication(), new FaceMaterial(11, null)).status);
            }
        });
        assertEquals(template.getPath(), FaceMaterialUtil.getMaterialPath(movie));
    }

    @Test
    public void swappingGoesThroughTheStandInsAndSavingOpensTheCompletionScreen() throws Exception {
        // the bundled template the list starts with
        File folder = new File(HiApplication.externalFilesPath, "face_material/300015");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "300015.jpg"));
        out.write(jpeg());
        out.close();
        Bitmap shot = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        CameraUtils.cachedBitmap = shot;
        SwapFaceActivity activity = open(SwapFaceActivity.class, null);
        await(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.shownToastCount() == 1;
            }
        });
        ShadowDialog.getLatestDialog().dismiss();

        click(hotList(activity), 0);
        await(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.shownToastCount() == 2;
            }
        });
        // the face tracker stand-in finds no face: the swap gives nothing and the photo stays
        assertEquals(activity.getString(R.string.camera_face_unrecognize), ShadowToast.getTextOfLatestToast());
        ImageView photo = (ImageView) activity.findViewById(R.id.iv_swap_photo);
        assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        activity.findViewById(R.id.tv_swap_save).performClick();
        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(activity.getString(R.string.native_ad_unitid_swapface), complete.getStringExtra("intent_adid"));
        assertTrue(new File(complete.getStringExtra("intent_path")).length() > 0);
        assertSame(shot, CameraUtils.cachedBitmap);
    }

    @Test
    public void aPhotoWithoutAFaceGivesTheMessageAndOffersARetake() throws Exception {
        SwapFaceActivity fromSwap = openWithPhoto(false);
        assertEquals(fromSwap.getString(R.string.camera_face_unrecognize), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_retake).performClick();
        Intent camera = shadowOf(fromSwap).getNextStartedActivity();
        assertEquals(SwapfaceCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(fromSwap.isFinishing());

        // picked in the mask camera's album: back there to pick again
        SwapFaceActivity fromMask = openWithPhoto(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_retake).performClick();
        assertNull(shadowOf(fromMask).getNextStartedActivity());
        assertTrue(fromMask.isFinishing());
    }

    @Test
    public void aTemplateThatFailsToDownloadIsMarkedFailed() throws Exception {
        SwapFaceActivity activity = openWithPhoto(false);
        HorizontalListView list = hotList(activity);
        final FaceMaterial gone = click(list, 2);
        assertEquals(DownloadStatus.DOWNLOADING, gone.status);
        await(new Condition() {
            @Override
            public boolean met() {
                return DownloadStatus.FAILED.equals(gone.status);
            }
        });
        assertEquals(DownloadStatus.FAILED, FaceMaterialDao.queryMaterial(app, gone).status);
        assertFalse(new File(HiApplication.externalFilesPath, "face_material/12").exists());
    }
}
