package com.zalvilor.android.cameralib;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.zalvilor.android.cameralib.utils.CameraUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap[] created = new Bitmap[1];

    @After
    public void forgetSettings() {
        CameraUtils.storagePath = null;
        CameraUtils.setOriginalPhotoSave(context, "0");
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void savesThePictureAsAJpegAtThePathAsked() throws Exception {
        File dir = new File(folder.getRoot(), "DCIM/Camera");
        Bitmap edited = filled(60, 40, Color.RED);

        ImageProcessor.saveBitmap(edited, context, dir.getPath(), "edited.jpg", new ImageProcessor.PictureCallback() {
            @Override
            public void onPictureCreated(Bitmap bitmap) {
                created[0] = bitmap;
            }
        });

        File file = new File(dir, "edited.jpg");
        assertSame(edited, created[0]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap decoded = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(60, decoded.getWidth());
        assertEquals(40, decoded.getHeight());
        assertTrue(Color.red(decoded.getPixel(30, 20)) > 240 && Color.blue(decoded.getPixel(30, 20)) < 20);
    }

    @Test
    public void scalingKeepsTheAspectWithinTheSizeAsked() {
        Bitmap rotated = ImageProcessor.scaleAndRotate(filled(400, 200, Color.WHITE), 100, 90);
        assertEquals(50, rotated.getWidth());
        assertEquals(100, rotated.getHeight());

        Bitmap small = filled(30, 20, Color.WHITE);
        assertSame(small, ImageProcessor.scaleAndRotate(small, 100, 0));

        Bitmap source = filled(400, 200, Color.WHITE);
        Bitmap sticker = ImageProcessor.scaleBitmap(source, 80, 80, true);
        assertEquals(80, sticker.getWidth());
        assertEquals(40, sticker.getHeight());
        assertTrue(source.isRecycled());
    }

    @Test
    public void aMissingPictureDecodesToNothing() {
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "gone.jpg"));

        assertNull(ImageProcessor.decodeBitmap(context, missing, "3"));
    }

    @Test
    public void mosaicFillsEachBlockWithItsMeanColour() {
        Bitmap source = filled(8, 8, Color.BLACK);
        source.setPixel(0, 0, Color.WHITE);
        source.setPixel(1, 1, Color.WHITE);

        Bitmap result = ImageProcessor.mosaicBitmap(source, 2, 16);

        assertEquals(16, result.getWidth());
        int block = result.getPixel(0, 0);
        assertEquals(block, result.getPixel(1, 1));
        assertTrue(Color.red(block) > 0 && Color.red(block) < 255);
        assertEquals(Color.BLACK, result.getPixel(15, 15));
        assertEquals(Color.WHITE, source.getPixel(0, 0));
    }

    @Test
    public void perspectiveKeepsThePictureUntiltedAndNarrowsTheFarSide() {
        Bitmap source = filled(100, 100, Color.GREEN);

        Bitmap flat = ImageProcessor.applyPerspective(context, source, 0, 0, false);
        Bitmap turned = ImageProcessor.applyPerspective(context, source, 30, 0, false);

        assertEquals(Color.GREEN, flat.getPixel(1, 1));
        assertEquals(Color.GREEN, flat.getPixel(98, 98));
        assertEquals(100, turned.getWidth());
        assertEquals(0, Color.alpha(turned.getPixel(20, 5)));
        assertEquals(Color.GREEN, turned.getPixel(90, 5));
        assertEquals(Color.GREEN, turned.getPixel(50, 50));
    }

    @Test
    public void aBurstCollageIsSavedAsTheOriginalWhenTheSettingAsks() throws Exception {
        CameraUtils.storagePath = folder.getRoot().getPath() + "/";
        CameraUtils.setOriginalPhotoSave(context, "2");

        ImageProcessor.composeBurst(context, null,
                Arrays.asList(filled(20, 30, Color.RED), filled(20, 30, Color.BLUE)),
                null, 2, 1, "burst.jpg");

        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(folder.getRoot(), "burst.jpg")));
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(5, 15)) > 240);
        assertTrue(Color.blue(saved.getPixel(35, 15)) > 240);
    }
}
