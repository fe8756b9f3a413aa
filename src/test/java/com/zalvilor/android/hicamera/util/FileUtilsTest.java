package com.zalvilor.android.hicamera.util;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.bean.HomeContent;
import com.zalvilor.android.hicamera.bean.StickerBean;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void stickersSortByTheNumberTheirFileStartsWith() {
        assertEquals(12, new StickerBean("emoji", "12_smile.png", "stickers").seq);
        assertEquals(0, new StickerBean("emoji", "smile.png", "stickers").seq);
    }

    @Test
    public void homeImagesAreCachedInTheHomeCacheFolder() {
        HomeContent content = new HomeContent();
        content.img = "http://localhost/img/banner_1.jpg";

        File cached = new File(content.getFileNoExtPath());

        assertEquals("banner_1", cached.getName());
        assertEquals("home_cache", cached.getParentFile().getName());
        assertTrue(cached.getParentFile().isDirectory());
    }

    @Test
    public void splashImageBytesComeFromTheServerOrNull() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("png"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            assertArrayEquals("png".getBytes("UTF-8"), FileUtils.downloadBytes(server.url("/splash.png").toString()));
            assertNull(FileUtils.downloadBytes(server.url("/gone.png").toString()));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void storePackagesUnpackOnlyTheirMaskZipsAndNothingOutsideTheFolder() throws Exception {
        File pack = temp.newFile("pack.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack));
        for (String name : new String[]{"1001.zip", "preview.png", "../escape.zip"}) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(1);
            zip.closeEntry();
        }
        zip.close();
        File target = new File(temp.getRoot(), "mask_new");

        CompressUtils.unzipFile(pack, target.getPath(), new String[]{".zip"});

        assertTrue(new File(target, "1001.zip").exists());
        assertFalse(new File(target, "preview.png").exists());
        assertFalse(new File(temp.getRoot(), "escape.zip").exists());
    }

    @Test
    public void collectedPicturePathsAreStoredAsAJsonArray() throws Exception {
        CollectedPicPathArrayList<String> paths = new CollectedPicPathArrayList<>();
        paths.add("/sdcard/DCIM/Selfie Camera Lite/a, b.jpg");
        paths.add("/sdcard/DCIM/c.jpg");

        JSONArray stored = new JSONArray(paths.toString());

        assertEquals(2, stored.length());
        assertEquals("/sdcard/DCIM/Selfie Camera Lite/a, b.jpg", stored.getString(0));
    }
}
