package com.zalvilor.android.hicamera.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.db.DatabaseHelper;
import com.zalvilor.android.hicamera.edit.mode.FilterModeFragment;
import com.zalvilor.android.hicamera.edit.mode.FunStickerFragment;
import com.zalvilor.android.hicamera.edit.mode.RangeEditFragment;
import com.zalvilor.android.hicamera.share.ShareInviteDialog;
import com.zalvilor.android.hicamera.splash.SplashActivity;
import com.zalvilor.android.hicamera.view.DoodleView;
import com.zalvilor.android.hicamera.view.NoPreloadViewPager;
import com.zalvilor.android.hicamera.view.snap.SnapWordView;
import com.zalvilor.android.hicamera.view.snap.SnapWordsView;
import com.zalvilor.android.sense.utils.SenseUtils;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraUtils.storagePath = folder.getRoot().getPath() + "/DCIM/";
    }

    @After
    public void forget() {
        CameraUtils.storagePath = null;
        CameraUtils.cachedBitmap = null;
    }

    /** A 60 x 40 photo, red on the left half and blue on the right. */
    public static String photo(TemporaryFolder folder) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Red, blue, white or black: the nearest of them, for colours out of a JPEG. */
    public static int nearest(int color) {
        int r = Color.red(color) > 128 ? 255 : 0;
        int g = Color.green(color) > 128 ? 255 : 0;
        int b = Color.blue(color) > 128 ? 255 : 0;
        return Color.rgb(r, g, b);
    }

    public static void idle(Activity activity) {
        shadowOf(activity.getMainLooper()).idle();
    }

    private EditActivity open() throws Exception {
        return build().setup().get();
    }

    private ActivityController<EditActivity> build() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("photoPath", photo(folder));
        intent.putExtra("intent_gp_show_edit", "1");
        return Robolectric.buildActivity(EditActivity.class, intent);
    }

    private static Bitmap shown(EditActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
    }

    private static void tool(EditActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(activity);
    }

    private static <T extends Fragment> T mode(EditActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not open");
    }

    private static void rotateRight(EditActivity activity) {
        tool(activity, R.id.ll_rotate);
        activity.findViewById(R.id.iv_rotate_right).performClick();
        activity.findViewById(R.id.save_sticker).performClick();
        idle(activity);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void showsThePhotoAndRotatesItWithUndoAndRedo() throws Exception {
        EditActivity activity = open();
        assertEquals(60, shown(activity).getWidth());

        rotateRight(activity);
        assertEquals(40, shown(activity).getWidth());
        // turned clockwise: the left (red) half is now on top
        assertEquals(Color.RED, nearest(activity.getCurrentBitmap().getPixel(20, 10)));
        assertEquals(Color.BLUE, nearest(activity.getCurrentBitmap().getPixel(20, 50)));

        activity.findViewById(R.id.iv_laststep).performClick();
        assertEquals(60, shown(activity).getWidth());
        activity.findViewById(R.id.iv_nextstep).performClick();
        assertEquals(40, shown(activity).getWidth());
    }

    @Test
    public void anUnsavedEditOutlivesAPauseAndBackAsksBeforeDroppingIt() throws Exception {
        ActivityController<EditActivity> controller = build().setup();
        EditActivity activity = controller.get();
        rotateRight(activity);
        controller.pause().resume();
        assertEquals(40, activity.getCurrentBitmap().getWidth());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cropKeepsTheSquareChosenInTheMiddle() throws Exception {
        EditActivity activity = open();
        tool(activity, R.id.ll_crop);
        tool(activity, R.id.tv_crop11);
        activity.findViewById(R.id.iv_certen).performClick();
        idle(activity);

        Bitmap cropped = activity.getCurrentBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() < 40);
        assertEquals(Color.RED, nearest(cropped.getPixel(1, cropped.getHeight() / 2)));
        assertEquals(Color.BLUE, nearest(cropped.getPixel(cropped.getWidth() - 2, cropped.getHeight() / 2)));
    }

    @Test
    public void graffitiDrawsTheStrokeIntoThePhoto() throws Exception {
        EditActivity activity = open();
        tool(activity, R.id.ll_scrawl);
        ViewGroup preview = (ViewGroup) activity.findViewById(R.id.rl_preView);
        View doodle = preview.getChildAt(preview.getChildCount() - 1);
        assertTrue(doodle instanceof DoodleView);
        activity.findViewById(R.id.iv_size5).performClick();
        drag(doodle, doodle.getWidth() / 4f, doodle.getHeight() / 2f, doodle.getWidth() * 3 / 4f, doodle.getHeight() / 2f);
        activity.findViewById(R.id.iv_certen).performClick();
        idle(activity);

        // the first doodle colour is white
        assertEquals(Color.WHITE, nearest(activity.getCurrentBitmap().getPixel(30, 20)));
        assertEquals(Color.RED, nearest(activity.getCurrentBitmap().getPixel(5, 5)));
        assertEquals(1, preview.getChildCount());
    }

    @Test
    public void adjustRendersTheExposureTheSliderGives() throws Exception {
        EditActivity activity = open();
        tool(activity, R.id.ll_range);
        View slider = activity.findViewById(R.id.exposure_seekBar);
        drag(slider, 0, slider.getHeight() / 2f, slider.getWidth(), slider.getHeight() / 2f);
        idle(activity);

        List<jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter> filters =
                ((GPUImageFilterGroup) mode(activity, RangeEditFragment.class).createFilterGroup()).getFilters();
        assertTrue(filters.get(0) instanceof GPUImageExposureFilter);
        assertEquals(0.2f, (float) ReflectionHelpers.getField(filters.get(0), "exposure"), 1e-4f);
        assertEquals(2, filters.size());
    }

    @Test
    public void aStyleFilterRunsOverThePhotoAndALockedOneAsksForAShareFirst() throws Exception {
        SenseUtils.initialized = false;
        EditActivity activity = open();
        // the filters are not ready on the first tap
        tool(activity, R.id.ll_filter);
        tool(activity, R.id.ll_filter);
        FilterModeFragment filters = mode(activity, FilterModeFragment.class);
        Bitmap original = activity.getCurrentBitmap();

        FilterItem locked = new FilterItem(0, 0, "filter_style_test.model");
        locked.usageCount = 1;
        filters.onFilterSelected(locked, 0, 0);
        for (int i = 0; i < 200 && shown(activity) == original; i++) {
            Thread.sleep(10);
            idle(activity);
        }
        assertNotSame(original, shown(activity));
        tool(activity, R.id.commit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareInviteDialog);
        assertTrue(original == activity.getCurrentBitmap());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_invite).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        tool(activity, R.id.commit);
        assertNotSame(original, activity.getCurrentBitmap());
        assertEquals(60, activity.getCurrentBitmap().getWidth());
    }

    @Test
    public void textAddsTheWordLayer() throws Exception {
        EditActivity activity = open();
        tool(activity, R.id.ll_text);
        ((EditText) activity.findViewById(R.id.ed_snap)).setText("Hi");
        tool(activity, R.id.iv_save_edit);
        SnapWordsView words = (SnapWordsView) activity.findViewById(R.id.rl_snap);
        assertEquals(1, words.getChildCount());
        assertTrue(words.getChildAt(0) instanceof SnapWordView);
        // a word double-tapped for editing comes back when the edit is cancelled
        View word = ((SnapWordView) words.getChildAt(0)).getTextView();
        for (int i = 0; i < 2; i++) {
            word.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        assertEquals(0, words.getChildCount());
        tool(activity, R.id.iv_unsave_edit);
        assertEquals(1, words.getChildCount());
        Bitmap original = activity.getCurrentBitmap();
        tool(activity, R.id.iv_certen);
        assertNotSame(original, activity.getCurrentBitmap());
        assertEquals(60, activity.getCurrentBitmap().getWidth());
    }

    @Test
    public void aTappedBuiltInStickerLandsOnTheSavedPhoto() throws Exception {
        EditActivity activity = open();
        Bitmap original = activity.getCurrentBitmap();
        tool(activity, R.id.ll_sticker);
        RecyclerView emoji = (RecyclerView) activity.findViewById(R.id.recycler_sticker_material);
        emoji.getChildAt(0).findViewById(R.id.iv_emoji).performClick();
        tool(activity, R.id.save_sticker);
        activity.findViewById(R.id.tv_save_share).performClick();
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            idle(activity);
        }
        File saved = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("intent_path"));
        Bitmap photo = BitmapFactory.decodeStream(new FileInputStream(saved));
        int changed = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                int a = photo.getPixel(x, y), b = original.getPixel(x, y);
                changed += Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) > 96 ? 1 : 0;
            }
        }
        assertTrue(changed > 0);
    }

    @Test
    public void squarePadsThePhotoWithTheChosenColour() throws Exception {
        EditActivity activity = open();
        tool(activity, R.id.ll_square);
        tool(activity, R.id.btn_color);
        RecyclerView colors = (RecyclerView) activity.findViewById(R.id.rcy_color);
        // the square offers the doodle colours but white; the third is #FF3B30
        colors.getChildAt(2).performClick();
        idle(activity);
        tool(activity, R.id.save);

        Bitmap square = activity.getCurrentBitmap();
        assertEquals(60, square.getWidth());
        assertEquals(60, square.getHeight());
        assertEquals(0xFFFF3B30, square.getPixel(2, 2));
        assertEquals(Color.RED, nearest(square.getPixel(10, 30)));
    }

    @Test
    public void saveWritesAJpegAndOpensTheCompletionScreen() throws Exception {
        EditActivity activity = open();
        rotateRight(activity);
        activity.findViewById(R.id.tv_save_share).performClick();
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            idle(activity);
        }
        Intent complete = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), complete.getComponent().getClassName());
        File saved = new File(complete.getStringExtra("intent_path"));
        assertEquals(folder.getRoot().getPath() + "/DCIM", saved.getParent());
        assertEquals(40, BitmapFactory.decodeStream(new FileInputStream(saved)).getWidth());
    }

    @Test
    public void theHistoryKeepsFiveSteps() throws Exception {
        EditActivity activity = open();
        for (int i = 0; i < 5; i++) {
            rotateRight(activity);
        }
        View undo = activity.findViewById(R.id.iv_laststep);
        for (int i = 0; i < 4; i++) {
            assertTrue(undo.isEnabled());
            undo.performClick();
        }
        assertFalse(undo.isEnabled());
        // four steps back from five quarter turns: one quarter turn
        assertEquals(40, activity.getCurrentBitmap().getWidth());
    }

    @Test
    public void funShowsItsMaskTabsAndClosesOnTheDefaultNetwork() throws Exception {
        EditActivity activity = open();
        tool(activity, R.id.ll_fun);
        FunStickerFragment fun = mode(activity, FunStickerFragment.class);
        NoPreloadViewPager masks = (NoPreloadViewPager) activity.findViewById(R.id.mask_animator_viewpager);
        for (int i = 0; i < 200 && masks.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle(activity);
        }
        assertTrue(masks.getAdapter() != null);
        tool(activity, R.id.unsave_sticker);
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(fun));
    }

    @Test
    public void leavingFunWhileItsTabsStillLoadDropsTheLoadedTabs() throws Exception {
        EditActivity activity = open();
        ReflectionHelpers.setField(MaterialDataCenter.getInstance(), "mChartletTypeList", null);
        // the tab load waits for the database until fun has been left
        synchronized (DatabaseHelper.class) {
            tool(activity, R.id.ll_fun);
            tool(activity, R.id.unsave_sticker);
        }
        for (int i = 0; i < 200 && shadowOf(activity.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // the tabs that come late go to no fragment: fun has been left
        idle(activity);
    }

    @Test
    public void aFirstRunFromTheGalleryGoesToTheSplashWithThePath() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        String path = photo(folder);
        intent.putExtra("path", path);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(path, splash.getStringExtra("mPathFromGallery"));
        assertTrue(splash.getBooleanExtra("isFromGallery", false));
        assertTrue(activity.isFinishing());
    }
}
