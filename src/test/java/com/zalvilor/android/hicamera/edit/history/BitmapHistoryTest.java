package com.zalvilor.android.hicamera.edit.history;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapHistoryTest {

    private static Bitmap step() {
        return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void undoAndRedoWalkTheEditSteps() {
        BitmapHistory history = new BitmapHistory();
        Bitmap original = step();
        Bitmap rotated = step();
        history.addBitmap(original);
        history.addBitmap(rotated);

        assertSame(original, history.undo());
        assertTrue(history.canRedo());
        assertSame(rotated, history.redo());
        assertFalse(history.canRedo());
    }

    @Test
    public void aNewStepAfterUndoDropsTheRedoStepsAndTheOldestPastCapacity() {
        BitmapHistory history = new BitmapHistory(2);
        Bitmap first = step();
        Bitmap second = step();
        history.addBitmap(first);
        history.addBitmap(second);
        history.undo();
        Bitmap third = step();
        history.addBitmap(third);

        assertTrue(second.isRecycled());
        assertFalse(history.canRedo());
        assertSame(first, history.undo());

        history.redo();
        history.addBitmap(step());
        assertTrue(first.isRecycled());
        assertSame(third, history.undo());
        assertFalse(history.canUndo());
    }
}
