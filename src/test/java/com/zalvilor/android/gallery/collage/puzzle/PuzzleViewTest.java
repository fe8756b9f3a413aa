package com.zalvilor.android.gallery.collage.puzzle;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.gallery.collage.layout.FreePuzzleLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void templatesOfTwoPhotosHaveOnePiecePerPhotoOrTheirOwnPatternOfMore() {
        assertEquals(2, PuzzleLayoutFactory.createLayout(2, 0).getPieceCount());
        PuzzleLayout free = PuzzleLayoutFactory.createLayout(2, 3);
        assertTrue(free instanceof FreePuzzleLayout);
        assertEquals(3, free.getLayoutType());
        assertEquals(3, free.getPieceCount());
        assertEquals(4, PuzzleLayoutFactory.createLayout(4, 0).getPieceCount());
    }

    @Test
    public void aTappedPieceTakesTheNewPhotoAndTheCollageIsSavedAsAJpeg() throws Exception {
        PuzzleView view = new PuzzleView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.setPuzzleLayout(PuzzleLayoutFactory.createLayout(2, 0));
        Bitmap red = photo(Color.RED);
        Bitmap green = photo(Color.GREEN);
        Bitmap blue = photo(Color.BLUE);
        view.addPieces(Arrays.asList(red, green), Arrays.asList("red.jpg", "green.jpg"));

        tap(view, 150, 100);
        assertEquals("green.jpg", view.getReplacePath());
        view.replacePiece(blue, "blue.jpg");
        assertEquals(Arrays.asList(red, blue), view.getAllBitmapInPuzzleLayout());

        File file = folder.newFile("collage.jpg");
        final boolean[] saved = {false};
        view.save(file, new PuzzleView.SaveCallback() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap collage = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(saved[0]);
        assertEquals(200, collage.getWidth());
        assertTrue(Color.blue(collage.getPixel(150, 100)) > 200 && Color.red(collage.getPixel(150, 100)) < 50);
        assertTrue(Color.red(collage.getPixel(50, 100)) > 200);

        tap(view, 150, 100);
        assertNull(view.getReplacePath());
    }

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
