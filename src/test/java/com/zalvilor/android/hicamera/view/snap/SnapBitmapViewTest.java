package com.zalvilor.android.hicamera.view.snap;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnapBitmapViewTest {

    @Test
    public void aStickerIsDraggedSelectedAndRemovedWhileATouchBesideItPassesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SnapBitmapView view = new SnapBitmapView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 300));
        shadowOf(activity.getMainLooper()).idle();
        view.init();
        final List<String> calls = new ArrayList<String>();
        view.setStickerCallBack(new LayerCallback() {
            public void onSelectionCleared() { calls.add("cleared"); }
            public void onLayerSelected(ImageLayer layer) { calls.add("selected"); }
            public void onDragEnded() { calls.add("missed"); view.setTouchResult(false); }
            public void onLayerChanged(ImageLayer layer) { }
            public void onLayerDoubleTapped() { }
        });
        ImageLayer sticker = new ImageLayer(300);
        sticker.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        Matrix at100 = new Matrix();
        at100.postTranslate(100, 100);
        view.addLayer(sticker, new Matrix(), at100, new Matrix());

        long time = SystemClock.uptimeMillis();
        assertTrue(view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 120, 120, 0)));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 130, 120, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 170, 150, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 170, 150, 0));
        // the sticker followed the drag: from (100, 100) to (150, 130)
        assertSame(sticker, view.getCurRemoveSticker());

        time = SystemClock.uptimeMillis();
        assertFalse(view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 120, 120, 0)));
        assertNull(view.getCurRemoveSticker());
        assertTrue(view.onTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_DOWN, 175, 165, 0)));
        assertSame(sticker, view.getCurRemoveSticker());

        view.removeCurrentSticker();
        assertNull(view.getCurRemoveSticker());
        assertEquals(Arrays.asList("missed"), calls);
    }
}
