package com.zalvilor.android.hicamera.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
public class DoodleViewTest {

    @Test
    public void theStrokeIsDrawnInTheChosenColourAndTheEraserAndClearTakeItAway() {
        Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        DoodleView view = new DoodleView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        view.setOriginBitmap(photo);
        view.setColor(Color.BLUE);
        view.setBrushSize(10);

        // the view shows the photo twice its size: a stroke along y = 50 on the screen is y = 25 on the photo
        stroke(view, 20, 50, 180, 50);
        Bitmap drawn = view.getRenderedBitmap();
        assertEquals(100, drawn.getWidth());
        assertEquals(Color.BLUE, drawn.getPixel(50, 25));
        assertEquals(Color.WHITE, drawn.getPixel(50, 10));

        view.setEraserMode(true);
        stroke(view, 100, 0, 100, 100);
        Bitmap erased = view.getRenderedBitmap();
        assertEquals(Color.WHITE, erased.getPixel(50, 25));
        assertEquals(Color.BLUE, erased.getPixel(30, 25));

        view.clearDrawing();
        assertEquals(Color.WHITE, view.getRenderedBitmap().getPixel(30, 25));
        assertEquals(Color.WHITE, photo.getPixel(30, 25));
    }

    private static void stroke(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
