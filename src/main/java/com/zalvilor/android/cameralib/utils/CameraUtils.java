/*
 * Static helpers for a camera app. They cover preference-backed settings (mute, original-photo
 * saving, photo ratio, storage folder), dp/sp/px conversion, sizing a preview view to an image's
 * aspect, slide animations, bitmap loading from assets and files, store links, image deletion and
 * one shared cached bitmap. Settings are read once from PreferenceUtils into static fields and
 * changed through the setters, which update the field and the preference together. Large files are
 * loaded in order: read bounds only, pick a sample size, decode, then pass the result with its
 * EXIF rotation to ImageProcessor.scaleAndRotate. The decode and file helpers report caught
 * exceptions to the event tracker and return null instead of throwing.
 */
package com.zalvilor.android.cameralib.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class CameraUtils {
    /**
     * Filled by the first getScreenSize call and kept for the process, so later orientation or
     * window changes are not reflected.
     */
    private static Point screenSize = null;

    /**
     * Zero means not yet read; getScreenDensity fills it once from the display metrics.
     */
    private static float screenDensity = 0.0F;

    public static final String LOCALE_ES_PE = "es_PE";

    public static final String LOCALE_IN_ID = "in_ID";

    public static final String LOCALE_AR_IQ = "ar_IQ";

    public static final String LOCALE_TH_TH = "th_TH";

    public static final String FILTER_ORIGIN_KEY = "filter_origin";

    /**
     * Shared bitmap slot; clearCachedBitmap recycles it and sets it back to null.
     */
    public static Bitmap cachedBitmap;

    public static final int ONE = 1;

    public static final String FILTER_FAVORITES_KEY = "filter_favorites";

    public static final String FILTER_FAVORITE_KEY = "filter_favorite";



    public static final String LOCATION_LATITUDE_KEY = "location_latitude";

    public static final String LOCATION_LONGITUDE_KEY = "location_longitude";

    /**
     * Same literal that getStoragePath reads and writes; changing one without the other would
     * split the stored path.
     */
    public static final String STORAGE_PATH_KEY = "storage_path";

    public static final String EXIF_INFO_SAVED_KEY = "exif_info_saved_in_picture";

    public static final String CHARGE_LOCK_SCREEN_KEY = "charge_lock_screen";

    public static final String PREVIEW_ACTIVITY_CLASS = "com.zalvilor.android.hicamera.PreviewActivity";

    public static final String CAMERA_SHUTTER_KEY = "camera_shutter";

    public static final String EXTRA_SDCARD_URI_KEY = "extra_sdcard_uri";

    /**
     * getStoragePath and deleteImageFile read this key to tell whether a path lies on the extra SD
     * card root.
     */
    public static final String EXTRA_SDCARD_ROOT_KEY = "extra_sdcard_root";

    public static final String REQUEST_EXTRA_SDCARD_KEY = "request_extra_sdcard";

    public static final String GP_SHOW_MASK_KEY = "gp_show_mask";

    public static final String GP_SHOW_EDIT_KEY = "gp_show_edit";

    public static final String GP_SHOW_COLLECT_KEY = "gp_show_collect";

    public static final String LOCALE_ES_MX = "es_MX";

    public static final String LOCALE_PT_BR = "pt_BR";

    public static final String LOCALE_HI_IN = "hi_IN";

    public static final String LOCALE_ES_AR = "es_AR";

    public static String defaultAspectRatio = "4/3";

    public static float defaultAspectRatioValue = 1.33F;

    /**
     * Computed once at class load from the default locale, lower-cased; a later locale change does
     * not update it.
     */
    public static String language = Locale.getDefault().getLanguage().toLowerCase();

    public static String storagePath = null;

    /**
     * Evaluated at class load, so the external public DCIM directory is resolved before any
     * settings are read.
     */
    public static final String DEFAULT_STORAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Selfie Camera Lite/";

    /**
     * "0" marks the value as not loaded yet; the stored preference defaults to "1", and only "2"
     * means muted.
     */
    private static String muteSetting = "0";

    /**
     * Uses the same "0" not-loaded marker as muteSetting; only "2" turns original-photo saving on.
     */
    private static String originalPhotoSaveSetting = "0";

    /**
     * 0.0 marks the value as not loaded; the stored default is 1.0, the "high" quality level.
     */
    private static float photoRatio = 0.0F;

    public static boolean isMute(Context context) {
        // The preference is read only while the cache still holds "0", so passing "0" to setMute
        // forces a re-read on the next call.
        if ("0".equals(muteSetting))
            muteSetting = PreferenceUtils.getString(context, "isMute", "1");
        return "2".equals(muteSetting);
    }

    public static String getStoragePath(Context context) {
        // The path is cached after the first read, but the SD-card check below runs on every call.
        if (storagePath == null)
            storagePath = PreferenceUtils.getString(context.getApplicationContext(), "storage_path", DEFAULT_STORAGE_PATH);
        String sdcardRoot = PreferenceUtils.getString(context, "extra_sdcard_root", "");
        // If the cached path lies under the saved extra SD card root but the secondary storage
        // path is empty or not part of it, the path falls back to the default DCIM folder and that
        // fallback is saved.
        if (!TextUtils.isEmpty(sdcardRoot) && storagePath
                .contains(sdcardRoot)) {
            String secondaryPath = StorageHelper.getSecondaryStoragePath();
            if (TextUtils.isEmpty(secondaryPath) || !storagePath
                    .contains(secondaryPath)) {
                PreferenceUtils.putString(context.getApplicationContext(), "storage_path", DEFAULT_STORAGE_PATH);
                storagePath = DEFAULT_STORAGE_PATH;
            }
        }
        return storagePath;
    }

    /**
     * Updates the cache and the preference together, so isMute sees the new value without
     * re-reading.
     */
    public static void setMute(Context context, String value) {
        muteSetting = value;
        PreferenceUtils.putString(context, "isMute", value);
    }

    public static boolean isOriginalPhotoSave(Context context) {
        if ("0".equals(originalPhotoSaveSetting))
            originalPhotoSaveSetting = PreferenceUtils.getString(context, "original_photo_save", "1");
        return "2".equals(originalPhotoSaveSetting);
    }

    public static void setOriginalPhotoSave(Context context, String value) {
        originalPhotoSaveSetting = value;
        PreferenceUtils.putString(context, "original_photo_save", value);
    }

    public static float getPhotoRatio(Context context) {
        // A stored ratio of exactly 0 would be re-read on every call, because 0 is also the
        // not-loaded marker.
        if (photoRatio == 0.0F)
            photoRatio = PreferenceUtils.getFloat(context, "photo_ratio", 1.0F);
        return photoRatio;
    }

    public static String getPhotoQualityLevel(Context context) {
        // Exact float comparison: 1.0 gives "high", 0.8 gives "middle", any other ratio gives
        // "low".
        return (getPhotoRatio(context) == 1.0F) ? "high" : ((getPhotoRatio(context) == 0.8F) ? "middle" :
                "low");
    }

    public static void setPhotoRatio(Context context, float ratio) {
        photoRatio = ratio;
        PreferenceUtils.putFloat(context, "photo_ratio", ratio);
    }

    /**
     * Uses the metrics of the first context passed in; later calls ignore their context.
     */
    public static Point getScreenSize(Context context) {
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenSize.x = displayMetrics.widthPixels;
            screenSize.y = displayMetrics.heightPixels;
        }
        return screenSize;
    }

    public static float getScreenDensity(Context context) {
        if (screenDensity == 0.0F) {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenDensity = displayMetrics.density;
        }
        return screenDensity;
    }

    public static int dipToPx(Context context, float dp) {
        // With no context the density is taken as 1. Adding 0.5 before truncating rounds, so 10 dp
        // at density 2.625 gives 26.25 + 0.5, which becomes 26 px.
        if (context == null)
            return (int) (dp + 0.5F);
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static <V> boolean isEmpty(Collection<V> collection) {
        // A null collection counts as empty.
        return (collection == null || collection.size() == 0);
    }

    public static int pxToDip(Context context, float px) {
        // Inverse of dipToPx, rounded the same way; it needs a non-null context.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Fields are joined without zero padding. Month 3, day 7, hour 9, minute 5, second 2 and
     * millisecond 40 give the year, then "37_95240".
     */
    public static String getTimestampString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the added 1.
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return Integer.toString(year) + Integer.toString(month) + Integer
                .toString(day) + "_" + Integer
                .toString(hour) + Integer.toString(minute) + Integer.toString(second) + Integer.toString(calendar.get(Calendar.MILLISECOND));
    }

    public static int spToPx(Context context, float f) {
        // Uses scaledDensity so the user's font-size setting is included, rounded like dipToPx.
        return (int) ((f * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    /**
     * Only bitmap-backed drawables are handled; other drawables and already-recycled bitmaps are
     * left alone.
     */
    public static void recycleImageViewBitmap(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (!(drawable == null ||
                    !(drawable instanceof BitmapDrawable))) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (!(bitmap == null ||
                        bitmap.isRecycled())) {
                    // The drawable is detached before recycling so the view never draws a recycled
                    // bitmap.
                    imageView.setImageDrawable(null);
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Level "3" maps to 1280, "2" to 960 and anything else to 800, times the photo ratio. Level
     * "2" with ratio 0.8 gives 768.
     */
    public static int getTargetSizePx(Context context, String level) {
        return "3".equals(level) ? (int) (getPhotoRatio(context) * 1280.0f) : "2".equals(level) ? (int) (getPhotoRatio(context) * 960.0f) : (int) (getPhotoRatio(context) * 800.0f);
    }

    public static int getMaxSizeForLevel(String level) {
        // Same level mapping as getTargetSizePx but without the photo ratio.
        return "3".equals(level) ? 1280 : "2".equals(level) ? 960 : 800;
    }

    public static float getScaleFactor(Context context, String level, int size) {
        // Scale needed to bring size down to the level's target. Level "3", ratio 1.0 and size
        // 2560 give 1280 / 2560 = 0.5. Sizes at or below the target give 1.0, so images are never
        // enlarged.
        float f = "3".equals(level) ? 1280.0f * getPhotoRatio(context) : "2".equals(level) ? 960.0f * getPhotoRatio(context) : getPhotoRatio(context) * 800.0f;
        return ((float) size) > f ? f / ((float) size) : 1.0f;
    }

    public static Bitmap loadLocalizedAssetBitmap(Context context, String folder, String name) {
        InputStream inputStream = null;
        AssetManager assets = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            // The folder is joined directly to the name, so it must end with a path separator;
            // ".png" is always appended.
            inputStream = assets.open(folder + name + ".png");
            bitmap =
            BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Throwable th) {
            TrackerHolder.EventTracker.getInstance().reportException(context, th);
        } finally {
            // The finally block closes the stream again so it is released even when decoding
            // throws.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
            }
        }
        return bitmap;
    }

    public static Bitmap loadAssetBitmapFile(Context context, String assetPath) {
        // Only IOException is caught; a missing asset is reported and null is returned.
        Bitmap bitmap = null;
        InputStream inputStream = null;
        AssetManager assetManager = context.getResources().getAssets();
        try {
            inputStream = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TrackerHolder.EventTracker.getInstance().reportException(context, e);
                }
            }
        }
        return bitmap;
    }

    public static void loadAssetIntoView(Context context, String folder, String name, ImageView imageView, String scaleType) {
        // Builds an asset URI for Glide, with the same folder + name + ".png" layout as
        // loadLocalizedAssetBitmap.
        String path = "file:///android_asset/" + folder + name + ".png";
        // "crop" fills the view with centerCrop; any other value fits the whole image with
        // fitCenter. dontAnimate shows the bitmap without a fade.
        if ("crop".equals(scaleType)) {
            com.bumptech.glide.Glide.with(context).load(path).asBitmap().centerCrop().dontAnimate().into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context).load(path).asBitmap().fitCenter().dontAnimate().into(imageView);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null name is reported as not installed without asking the package manager.
        if (packageName == null)
            return false;
        PackageInfo packageInfo = null;
        // A NameNotFoundException leaves packageInfo null, which means not installed.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.
                NameNotFoundException nameNotFoundException) {

        }
        if (packageInfo != null)
            installed = true;
        return installed;
    }

    /**
     * Reads measured sizes, so it must run after the container has been measured. With 1080x1920
     * the child gets 1080x1080, centered.
     */
    public static int fitSquareLayout(View container, View child) {
        int size = Math.min(container.getMeasuredWidth(), container.getMeasuredHeight());
        // Only LinearLayout and FrameLayout containers get new layout params; for other types the
        // child is unchanged but the size is still returned.
        if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.CENTER;
            child.setLayoutParams(layoutParams);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.CENTER;
            child.setLayoutParams(layoutParams);
        }
        return size;
    }

    public static void applyCenteredMargin(View container, View child) {
        // One tenth of the measured width on every side; a 1080-wide container gives 108 px
        // margins. The params are FrameLayout ones, so the child's parent is expected to be a
        // FrameLayout.
        int margin = container.getMeasuredWidth() / 10;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(margin, margin, margin, margin);
        child.setLayoutParams(layoutParams);
    }

    /**
     * Computes the side of the square that fits the image aspect inside width x height, without
     * touching any view.
     */
    public static int computeFitSize(int width, int height, View container, View child, int imageWidth, int imageHeight) {
        // Landscape image 4000x3000 with width 1080: scaledHeight = 1080 * 3000 / 4000 = 810,
        // width becomes 810, result 810.
        if (imageWidth > imageHeight) {
            // The product and division are integer arithmetic and are truncated before being
            // converted to float.
            float scaledHeight = width * imageHeight / imageWidth;
            float fitWidth = Math.min(width, scaledHeight);
            height = (int) scaledHeight;
            width = (int) fitWidth;
        } else {
            float containerRatio = (float) width / height;
            float imageRatio = (float) imageWidth / imageHeight;
            // Container 1080x1920 (0.5625) against image 3000x4000 (0.75): the container is
            // narrower, so height = 1080 * 4000 / 3000 = 1440 and the result is min(1080, 1440) =
            // 1080.
            if (containerRatio < imageRatio) {
                float scaledHeight = width * imageHeight / imageWidth;
                float fitWidth = Math.min(width, scaledHeight);
                height = (int) scaledHeight;
                width = (int) fitWidth;
            } else {
                // Container wider than the image aspect: the width is derived from the height
                // instead, and the height is capped at that width.
                float scaledWidth = height * imageWidth / imageHeight;
                float fitHeight = Math.min(scaledWidth, height);
                height = (int) fitHeight;
                width = (int) scaledWidth;
            }

        }

        return Math.min(width, height);
    }

    /**
     * Same aspect fitting as computeFitSize, but it applies the fitted width x height to the child
     * and returns the shorter side.
     */
    public static int fitAndApplyLayout(int containerWidth, int height, View container, View child, int imageWidth, int imageHeight) {
        int width = containerWidth;
        if (imageWidth > imageHeight) {
            // Landscape images keep the full container width and ignore the passed height. 1080
            // wide with 4000x3000 gives 1080x810.
            height = containerWidth * imageHeight / imageWidth;
        } else {
            float containerRatio = (float) containerWidth / height;
            float imageRatio = (float) imageWidth / imageHeight;
            // Container 1080x1200 (0.9) with image 3000x4000 (0.75) takes the else branch: width =
            // 1200 * 3000 / 4000 = 900, so the child is 900x1200 and 900 is returned.
            if (containerRatio < imageRatio) {
                height = containerWidth * imageHeight / imageWidth;
            } else {
                width = height * imageWidth / imageHeight;
            }

        }

        // As in fitSquareLayout, only LinearLayout and FrameLayout containers get params.
        if (container instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            child.setLayoutParams(layoutParams);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            child.setLayoutParams(layoutParams);
        }
        return Math.min(width, height);
    }

    /**
     * Euclidean distance between the first two pointers; the event must have at least two pointers
     * down.
     */
    public static float getPinchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((dx * dx + dy * dy));
    }


    public static void slideInWithListener(final View view, final SlideListener listener) {
        // Starts one view-height below its place and moves up to it over 200 ms.
        final TranslateAnimation slidInAnim = new TranslateAnimation(0.0F, 0.0F, view.getHeight(), 0.0F);
        slidInAnim.setDuration(200L);
        slidInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The view becomes visible only when the animation ends, and the listener is
                // called after that.
                view.setVisibility(View.VISIBLE);
                if (listener != null)
                    listener.setListener(view);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(slidInAnim);
    }

    public static ObjectAnimator createSlideInAnimator(final View view) {
        // Animates translationY from one view height down back to 0. The animator is returned
        // unstarted, so the caller must call start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getHeight(), 0.0F});
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                // Made visible at start so the slide is seen from the first frame.
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(200L);
        return animator;
    }

    public static ObjectAnimator createSlideOutAnimator(final View view) {
        // Reverse of createSlideInAnimator; also returned unstarted.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0F, view.getHeight()});
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Hidden only once the slide finishes, so the view stays visible while it moves.
                view.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        animator.setDuration(200L);
        return animator;
    }

    /**
     * Generic float property animator with the shared 200 ms duration; the property name must
     * match a setter on the view.
     */
    public static ObjectAnimator createFloatAnimator(View view, String propertyName, float... args) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, args);
        animator.setDuration(200L);
        return animator;
    }

    public static ObjectAnimator createTranslationYAnimator(final View view, float... args) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",args );
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // Unlike createSlideInAnimator, visibility is set when the animation ends, not when it
            // starts.
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        animator.setDuration(200L);
        return animator;
    }

    public static void hideWithAnimation(final View view) {
        // The view tag holds the running slide-out animation, so calls made while one is in
        // progress do nothing. The tag is cleared when it ends.
        if (((TranslateAnimation) view.getTag()) == null) {
            // The view is marked invisible before the slide; the running animation still draws it
            // until it finishes.
            view.setVisibility(View.INVISIBLE);
            final TranslateAnimation slideOutAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, view.getHeight());
            view.setTag(slideOutAnim);
            slideOutAnim.setDuration(200L);
            slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    view.setTag(null);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            view.startAnimation(slideOutAnim);
        }
    }

    /**
     * Direction 0 slides in from one view height above, direction 1 from one view height below.
     */
    public static void slideIn(final View view, int direction) {
        Object slideAnimation = null;
        if (direction == 0)
            slideAnimation = new TranslateAnimation(0.0F, 0.0F, -view.getHeight(), 0.0F);
        if (direction == 1)
            slideAnimation = new TranslateAnimation(0.0F, 0.0F, view.getHeight(), 0.0F);
        ((TranslateAnimation) slideAnimation).setDuration(200L);
        ((TranslateAnimation) slideAnimation).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Visibility is set only when the slide ends.
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(((Animation) slideAnimation));
    }

    /**
     * Direction 0 slides out upward and direction 1 downward by one view height.
     */
    public static void slideOut(final View view, int direction) {
        Object slideAnimation = null;
        if (direction == 0)
            slideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -view.getHeight());
        if (direction == 1)
            slideAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, view.getHeight());
        ((TranslateAnimation) slideAnimation).setDuration(200L);
        ((TranslateAnimation) slideAnimation).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // Marked invisible at start; the animation still draws the view while it moves.
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(((android.view.animation.Animation) slideAnimation));
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        // Null or empty names, and packages not found, give a null drawable.
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (android.content.pm.PackageManager.
                    NameNotFoundException nameNotFoundException) {

            }
            if (packageInfo != null)
                drawable = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
        }
        return drawable;
    }

    public static BitmapFactory.Options decodeBoundsFromFile(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, which
            // is how large images are measured before sampling.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
        } catch (Exception exception) {
            TrackerHolder.EventTracker.getInstance().reportException(context, exception);
        }
        return options;
    }

    /**
     * The caller's stream is closed here, so a new stream is needed for the real decode.
     */
    public static BitmapFactory.Options decodeBoundsFromStream(Context context, InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return options;
    }

    public static InputStream openFileStream(Context context, String filePath) {
        InputStream inputStream=null;
        try {
            // The path is wrapped in a file URI and opened through the content resolver; on
            // failure the exception is reported and null is returned.
            inputStream = context.getContentResolver().openInputStream(Uri.fromFile(new File(filePath)));
        } catch (Exception e) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e);
        }
        return inputStream;
    }

    /**
     * Returns width then height as recorded by a bounds-only decode.
     */
    public static int[] getImageSize(BitmapFactory.Options options) {
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Keeps the aspect ratio and shrinks the longer side to maxSize. 4000x3000 with 1280 gives
     * 1280x960, 3000x4000 gives 960x1280, and images already within the limit are unchanged.
     */
    public static int[] getScaledSize(BitmapFactory.Options options, int maxSize) {
        int[] size = new int[2];
        int width = options.outWidth;
        int height = options.outHeight;
        int longer = Math.max(width, height);
        if (longer > maxSize) {
            // Square images take the else branch, where the height is limited; for a square this
            // gives the same result.
            if (width > height) {
                int scaledHeight = height * maxSize / width;
                width = maxSize;
                height = scaledHeight;
            } else {
                int scaledWidth = width * maxSize / height;
                height = maxSize;
                width = scaledWidth;
            }
        }
        size[0] = width;
        size[1] = height;
        return size;
    }

    /**
     * Decodes at full resolution with no options. Catching Throwable also covers OutOfMemoryError,
     * after which a garbage collection is requested and null is returned.
     */
    public static Bitmap loadBitmapSafely(Context context, String filePath) {
        try {
            return decodeFileWithOptions(context, filePath, null);
        } catch (Throwable th) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(th);
            }
            System.gc();
            return  null;
        }
    }

    public static Bitmap loadScaledBitmap(Context context, String filePath, int maxSize) {
        // Bounds are read first so the sample size can be chosen without decoding the full image.
        BitmapFactory.Options options = decodeBoundsFromFile(context, filePath);
        return ImageProcessor.scaleAndRotate(loadBitmapWithSampleSize(context, filePath, calculateInSampleSize(options.outWidth, options.outHeight, maxSize)), maxSize, getExifRotation(filePath));
    }

    /**
     * Uses the larger of the rounded per-side ratios. 4000x3000 with 1280 gives ratios 3.125 and
     * 2.34, rounded to 3 and 2, so 3 is returned. Rounding can leave a side above maxSize: 4000 /
     * 3 is about 1333.
     */
    public static int calculateInSampleSize(int width, int height, int maxSize) {
        int sampleSize = 1;
        if (height > maxSize || width > maxSize) {
            float widthRatio = (float) width / maxSize;
            float heightRatio = (float) height / maxSize;
            // Math.round can give a value below the exact ratio, e.g. 1.4 rounds to 1, which means
            // no sampling.
            sampleSize = Math.round(heightRatio);
            int widthSample = Math.round(widthRatio);
            if (sampleSize <= widthSample)
                sampleSize = widthSample;
        }
        return sampleSize;
    }

    public static Bitmap loadBitmapWithSampleSize(Context context, String filePath, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder treats inSampleSize as a power of two and rounds other values down, so 3
            // decodes like 2.
            options.inSampleSize = sampleSize;
            return decodeFileWithOptions(context, filePath, options);
        } catch (Exception e) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e);
        }
        return bitmap;
    }

    public static int getExifRotation(String filePath) {
        // Any failure while reading the file or the tag is treated as no rotation.
        int rotationForImage = 0;
        try {
            // Orientation values other than 6, 3 and 8 map to no rotation.
            rotationForImage = new ExifInterface(filePath).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            if (rotationForImage == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationForImage = 90;
            } else if (rotationForImage == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationForImage = 180;
            } else if (rotationForImage == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationForImage = 270;
            } else {
                rotationForImage = 0;
            }
        } catch (Throwable t) {
            rotationForImage = 0;
        }
        return rotationForImage;
    }

    /**
     * Null options decode at full size. A failure to open the file yields a null stream, which
     * gives a null bitmap here.
     */
    public static Bitmap decodeFileWithOptions(Context context, String filePath, BitmapFactory.Options options) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = openFileStream(context, filePath);
            bitmap =  BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            return bitmap;
        } catch (Exception e) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static void openInPlayStore(Context context, String packageName) {
        // Prefers the installed store app and retargets its launch intent to the store's URL
        // handler activity with a market details URI; any failure falls through to the web page.
        if (isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                // No launch intent for the store app means it can't be started directly, so the
                // web page is used.
                if (launchIntentForPackage == null) {
                    openPlayStoreWeb(context, packageName);
                    return;
                }
                launchIntentForPackage.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                launchIntentForPackage.setData(Uri.parse("market://details?id=" + packageName));
                context.startActivity(launchIntentForPackage);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        openPlayStoreWeb(context, packageName);
    }

    public static void openPlayStoreWeb(Context context, String packageName) {
        // Opens the web details page with a VIEW intent; whatever handles http URLs receives it.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    }

    public static void openPlayStoreHome(Context context) {
        // Opens the store's main web page the same way as openPlayStoreWeb.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps")));
    }

    public static void deleteImageFile(Context context, String filePath) {
        // Above API 19, files under the saved extra SD card root are deleted through a
        // DocumentFile from ImageProcessor; the plain File delete and the media store removal
        // still follow.
        if (Build.VERSION.SDK_INT > 19) {
            String root = PreferenceUtils.getString(context, "extra_sdcard_root", "");
            if (!TextUtils.isEmpty(root) && filePath
                    .contains(root)) {
                androidx.documentfile.provider.DocumentFile documentFile = ImageProcessor.getDocumentFile(context, filePath, false);
                if (documentFile != null)
                    documentFile.delete();
            }
        }
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        // Removes the media store row whose _data column equals the path, so gallery queries stop
        // listing the deleted image.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "_data=?";
        try {
            contentResolver.delete(uri, selection, new String[]{filePath});
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * The view is cleared before recycling so it never draws the recycled bitmap; nulling the
     * field makes repeat calls harmless.
     */
    public static void clearCachedBitmap(ImageView view) {
        if (view != null)
            view.setImageBitmap(null);
        if (cachedBitmap != null && !cachedBitmap.isRecycled())
            cachedBitmap.recycle();
        cachedBitmap = null;

    }

    /**
     * Callback that slideInWithListener invokes with the view after it has been made visible at
     * the end of the slide.
     */
    public interface SlideListener {
        public abstract void setListener(View view);
    }
}
