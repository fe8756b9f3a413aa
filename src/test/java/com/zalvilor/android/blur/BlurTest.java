package com.zalvilor.android.blur;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// native-lib loads once per JVM: this test shares the editor's native-graphics sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BlurTest {

    private final Bitmap[] blurred = new Bitmap[1];

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** A black square with one white pixel at (x, y). */
    private static Bitmap dot(int size, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(x, y, Color.WHITE);
        return bitmap;
    }

    private static int red(Bitmap bitmap, int x, int y) {
        return Color.red(bitmap.getPixel(x, y));
    }

    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gaussSpreadsADotEvenlyWithinTheRadiusOnACopy() {
        Bitmap source = dot(11, 5, 5);

        Bitmap result = GaussBlur.blurCopy(source, 3);

        assertEquals(Color.WHITE, source.getPixel(5, 5));
        assertTrue(red(result, 5, 5) < 255);
        assertTrue(red(result, 5, 5) > red(result, 6, 5));
        assertTrue(red(result, 6, 5) > 0);
        assertEquals(red(result, 4, 5), red(result, 6, 5));
        assertEquals(red(result, 5, 4), red(result, 5, 6));
        assertEquals(red(result, 4, 5), red(result, 5, 4));
        assertEquals(0, red(result, 9, 5));
        assertEquals(0, red(result, 5, 1));
    }

    @Test
    public void motionSmearsAlongTheRowOnly() {
        MotionBlur.applyBlur(dot(9, 4, 4), 2, new MotionBlur.Callback2() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                blurred[0] = bitmap;
            }
        });
        deliver();

        Bitmap result = blurred[0];
        assertEquals(51, red(result, 4, 4));
        assertEquals(51, red(result, 2, 4));
        assertEquals(51, red(result, 6, 4));
        assertEquals(0, red(result, 1, 4));
        assertEquals(0, red(result, 4, 3));
        assertEquals(0, red(result, 4, 5));
    }

    @Test
    public void oilPaintsALonePixelInTheColourAroundIt() {
        Bitmap source = dot(9, 4, 4);
        source.setPixel(0, 0, Color.RED);

        Bitmap result = OilBlur.applyOil(source, 2);

        assertEquals(Color.BLACK, result.getPixel(4, 4));
        assertEquals(Color.BLACK, result.getPixel(0, 0));
        assertEquals(Color.WHITE, source.getPixel(4, 4));
    }

    @Test
    public void radialPullsPixelsTowardsTheCentreAndLeavesTheCentre() {
        RadialBlur.applyBlur(dot(21, 10, 4), 500, new RadialBlur.Callback2() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                blurred[0] = bitmap;
            }
        });
        deliver();

        Bitmap result = blurred[0];
        assertEquals(0, red(result, 10, 10));
        assertTrue(red(result, 10, 4) < 255);
        assertTrue(red(result, 10, 2) > 0);
        assertEquals(0, red(result, 10, 6));
        assertEquals(0, red(result, 8, 4));
    }
}
