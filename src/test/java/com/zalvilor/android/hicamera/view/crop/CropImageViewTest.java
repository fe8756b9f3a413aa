package com.zalvilor.android.hicamera.view.crop;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    private CropImageView view;

    @Before
    public void showPictureTwiceItsSize() {
        // every pixel of the 200 x 100 picture holds its own x and y
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        view = new CropImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        view.setDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture), 100, 100);
    }

    @Test
    public void theCropIsTheFramedRectangleOfThePictureAfterTheFrameIsMoved() {
        drag(200, 100, 300, 120);

        Bitmap crop = view.getCropImage();

        assertEquals(50, crop.getWidth());
        assertEquals(50, crop.getHeight());
        assertEquals(Color.rgb(125, 35, 0), crop.getPixel(0, 0));
        assertEquals(Color.rgb(174, 84, 0), crop.getPixel(49, 49));
    }

    @Test
    public void aFreeFrameResizesFromItsCornerAndAFixedOneKeepsItsShape() {
        drag(250, 150, 300, 190);
        Bitmap free = view.getCropImage();
        assertEquals(75, free.getWidth());
        assertEquals(70, free.getHeight());

        view.setCropSize(300, 100, false);
        drag(200, 100, 390, 100);
        Bitmap fixed = view.getCropImage();
        assertEquals(150, fixed.getWidth());
        assertEquals(50, fixed.getHeight());
        assertEquals(Color.rgb(50, 25, 0), fixed.getPixel(0, 0));
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
