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
    private static Point screenSize = null;

    private static float screenDensity = 0.0F;

    public static final String LOCALE_ES_PE = "es_PE";

    public static final String LOCALE_IN_ID = "in_ID";

    public static final String LOCALE_AR_IQ = "ar_IQ";

    public static final String LOCALE_TH_TH = "th_TH";

    public static final String FILTER_ORIGIN_KEY = "filter_origin";

    public static Bitmap cachedBitmap;

    public static final int ONE = 1;

    public static final String FILTER_FAVORITES_KEY = "filter_favorites";

    public static final String FILTER_FAVORITE_KEY = "filter_favorite";



    public static final String LOCATION_LATITUDE_KEY = "location_latitude";

    public static final String LOCATION_LONGITUDE_KEY = "location_longitude";

    public static final String STORAGE_PATH_KEY = "storage_path";

    public static final String EXIF_INFO_SAVED_KEY = "exif_info_saved_in_picture";

    public static final String CHARGE_LOCK_SCREEN_KEY = "charge_lock_screen";

    public static final String PREVIEW_ACTIVITY_CLASS = "com.zalvilor.android.hicamera.PreviewActivity";

    public static final String CAMERA_SHUTTER_KEY = "camera_shutter";

    public static final String EXTRA_SDCARD_URI_KEY = "extra_sdcard_uri";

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

    public static String language = Locale.getDefault().getLanguage().toLowerCase();

    public static String storagePath = null;

    public static final String DEFAULT_STORAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Selfie Camera Lite/";

    private static String muteSetting = "0";

    private static String originalPhotoSaveSetting = "0";

    private static float photoRatio = 0.0F;

    public static boolean isMute(Context paramContext) {
        if ("0".equals(muteSetting))
            muteSetting = PreferenceUtils.getString(paramContext, "isMute", "1");
        return "2".equals(muteSetting);
    }

    public static String getStoragePath(Context paramContext) {
        if (storagePath == null)
            storagePath = PreferenceUtils.getString(paramContext.getApplicationContext(), "storage_path", DEFAULT_STORAGE_PATH);
        String str1 = PreferenceUtils.getString(paramContext, "extra_sdcard_root", "");
        if (!TextUtils.isEmpty(str1) && storagePath
                .contains(str1)) {
            String str2 = StorageHelper.getSecondaryStoragePath();
            if (TextUtils.isEmpty(str2) || !storagePath
                    .contains(str2)) {
                PreferenceUtils.putString(paramContext.getApplicationContext(), "storage_path", DEFAULT_STORAGE_PATH);
                storagePath = DEFAULT_STORAGE_PATH;
            }
        }
        return storagePath;
    }

    public static void setMute(Context paramContext, String paramString) {
        muteSetting = paramString;
        PreferenceUtils.putString(paramContext, "isMute", paramString);
    }

    public static boolean isOriginalPhotoSave(Context paramContext) {
        if ("0".equals(originalPhotoSaveSetting))
            originalPhotoSaveSetting = PreferenceUtils.getString(paramContext, "original_photo_save", "1");
        return "2".equals(originalPhotoSaveSetting);
    }

    public static void setOriginalPhotoSave(Context paramContext, String paramString) {
        originalPhotoSaveSetting = paramString;
        PreferenceUtils.putString(paramContext, "original_photo_save", paramString);
    }

    public static float getPhotoRatio(Context paramContext) {
        if (photoRatio == 0.0F)
            photoRatio = PreferenceUtils.getFloat(paramContext, "photo_ratio", 1.0F);
        return photoRatio;
    }

    public static String getPhotoQualityLevel(Context paramContext) {
        return (getPhotoRatio(paramContext) == 1.0F) ? "high" : ((getPhotoRatio(paramContext) == 0.8F) ? "middle" :
                "low");
    }

    public static void setPhotoRatio(Context paramContext, float paramFloat) {
        photoRatio = paramFloat;
        PreferenceUtils.putFloat(paramContext, "photo_ratio", paramFloat);
    }

    public static Point getScreenSize(Context paramContext) {
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager localWindowManager = (WindowManager) paramContext.getSystemService("window");
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
            screenSize.x = localDisplayMetrics.widthPixels;
            screenSize.y = localDisplayMetrics.heightPixels;
        }
        return screenSize;
    }

    public static float getScreenDensity(Context paramContext) {
        if (screenDensity == 0.0F) {
            WindowManager localWindowManager = (WindowManager) paramContext.getSystemService("window");
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
            screenDensity = localDisplayMetrics.density;
        }
        return screenDensity;
    }

    public static int dipToPx(Context paramContext, float paramFloat) {
        if (paramContext == null)
            return (int) (paramFloat + 0.5F);
        return (int) (paramFloat * paramContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static <V> boolean isEmpty(Collection<V> paramCollection) {
        return (paramCollection == null || paramCollection.size() == 0);
    }

    public static int pxToDip(Context paramContext, float paramFloat) {
        return (int) (paramFloat / paramContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static String getTimestampString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int i = calendar.get(Calendar.YEAR);
        int j = 1 + calendar.get(Calendar.MONTH);
        int k = calendar.get(Calendar.DAY_OF_MONTH);
        int m = calendar.get(Calendar.HOUR_OF_DAY);
        int n = calendar.get(Calendar.MINUTE);
        int i1 = calendar.get(Calendar.SECOND);
        return Integer.toString(i) + Integer.toString(j) + Integer
                .toString(k) + "_" + Integer
                .toString(m) + Integer.toString(n) + Integer.toString(i1) + Integer.toString(calendar.get(Calendar.MILLISECOND));
    }

    public static int spToPx(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static void recycleImageViewBitmap(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (!(drawable == null ||
                    !(drawable instanceof BitmapDrawable))) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (!(bitmap == null ||
                        bitmap.isRecycled())) {
                    imageView.setImageDrawable(null);
                    bitmap.recycle();
                }
            }
        }
    }

    public static int getTargetSizePx(Context context, String str) {
        return "3".equals(str) ? (int) (getPhotoRatio(context) * 1280.0f) : "2".equals(str) ? (int) (getPhotoRatio(context) * 960.0f) : (int) (getPhotoRatio(context) * 800.0f);
    }

    public static int getMaxSizeForLevel(String str) {
        return "3".equals(str) ? 1280 : "2".equals(str) ? 960 : 800;
    }

    public static float getScaleFactor(Context context, String str, int i) {
        float f = "3".equals(str) ? 1280.0f * getPhotoRatio(context) : "2".equals(str) ? 960.0f * getPhotoRatio(context) : getPhotoRatio(context) * 800.0f;
        return ((float) i) > f ? f / ((float) i) : 1.0f;
    }

    public static Bitmap loadLocalizedAssetBitmap(Context context, String str, String str2) {
        InputStream inputStream = null;
        AssetManager assets = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            inputStream = assets.open(str + str2 + ".png");
            bitmap =
            BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Throwable th) {
            TrackerHolder.EventTracker.getInstance().reportException(context, th);
        } finally {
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

    public static Bitmap loadAssetBitmapFile(Context context, String paramString) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        AssetManager assetManager = context.getResources().getAssets();
        try {
            inputStream = assetManager.open(paramString);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e2) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e2);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    TrackerHolder.EventTracker.getInstance().reportException(context, e3);
                }
            }
        }
        return bitmap;
    }

    public static void loadAssetIntoView(Context context, String paramString1, String paramString2, ImageView imageView, String paramString3) {
        String path = "file:///android_asset/" + paramString1 + paramString2 + ".png";
        if ("crop".equals(paramString3)) {
            com.bumptech.glide.Glide.with(context).load(path).asBitmap().centerCrop().dontAnimate().into(imageView);
        } else {
            com.bumptech.glide.Glide.with(context).load(path).asBitmap().fitCenter().dontAnimate().into(imageView);
        }
    }

    public static boolean isPackageInstalled(Context paramContext, String paramString) {
        boolean bool = false;
        if (paramString == null)
            return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 0);
        } catch (android.content.pm.PackageManager.
                NameNotFoundException nameNotFoundException) {

        }
        if (packageInfo != null)
            bool = true;
        return bool;
    }

    public static int fitSquareLayout(View paramView1, View paramView2) {
        int i = Math.min(paramView1.getMeasuredWidth(), paramView1.getMeasuredHeight());
        if (paramView1 instanceof LinearLayout) {
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, i);
            localLayoutParams.gravity = 17;
            paramView2.setLayoutParams(localLayoutParams);
        } else if (paramView1 instanceof FrameLayout) {
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(i, i);
            localLayoutParams.gravity = 17;
            paramView2.setLayoutParams(localLayoutParams);
        }
        return i;
    }

    public static void applyCenteredMargin(View paramView1, View paramView2) {
        int i = paramView1.getMeasuredWidth() / 10;
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        localLayoutParams.gravity = 17;
        localLayoutParams.setMargins(i, i, i, i);
        paramView2.setLayoutParams(localLayoutParams);
    }

    public static int computeFitSize(int paramInt1, int paramInt2, View paramView1, View paramView2, int paramInt3, int paramInt4) {
        if (paramInt3 > paramInt4) {
            float f4 = paramInt1 * paramInt4 / paramInt3;
            float f5 = Math.min(paramInt1, f4);
            paramInt2 = (int) f4;
            paramInt1 = (int) f5;
        } else {
            float f1 = (float) paramInt1 / paramInt2;
            float f2 = (float) paramInt3 / paramInt4;
            if (f1 < f2) {
                float f5 = paramInt1 * paramInt4 / paramInt3;
                float f7 = Math.min(paramInt1, f5);
                paramInt2 = (int) f5;
                paramInt1 = (int) f7;
            } else {
                float f5 = paramInt2 * paramInt3 / paramInt4;
                float f6 = Math.min(f5, paramInt2);
                paramInt2 = (int) f6;
                paramInt1 = (int) f5;
            }

        }

        return Math.min(paramInt1, paramInt2);
    }

    public static int fitAndApplyLayout(int paramInt1, int paramInt2, View paramView1, View paramView2, int paramInt3, int paramInt4) {
        int k = paramInt1;
        if (paramInt3 > paramInt4) {
            paramInt2 = paramInt1 * paramInt4 / paramInt3;
        } else {
            float f1 = (float) paramInt1 / paramInt2;
            float f2 = (float) paramInt3 / paramInt4;
            if (f1 < f2) {
                paramInt2 = paramInt1 * paramInt4 / paramInt3;
            } else {
                k = paramInt2 * paramInt3 / paramInt4;
            }

        }

        if (paramView1 instanceof LinearLayout) {
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(k, paramInt2);
            localLayoutParams.gravity = 17;
            paramView2.setLayoutParams(localLayoutParams);
        } else if (paramView1 instanceof FrameLayout) {
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(k, paramInt2);
            localLayoutParams.gravity = 17;
            paramView2.setLayoutParams(localLayoutParams);
        }
        return Math.min(k, paramInt2);
    }

    public static float getPinchDistance(MotionEvent paramMotionEvent) {
        float f1 = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
        float f2 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
        return (float) Math.sqrt((f1 * f1 + f2 * f2));
    }


    public static void slideInWithListener(final View paramView, final SlideListener listener) {
        final TranslateAnimation slidInAnim = new TranslateAnimation(0.0F, 0.0F, paramView.getHeight(), 0.0F);
        slidInAnim.setDuration(200L);
        slidInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                paramView.setVisibility(0);
                if (listener != null)
                    listener.setListener(paramView);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
        paramView.startAnimation(slidInAnim);
    }

    public static ObjectAnimator createSlideInAnimator(final View paramView) {
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(paramView, "translationY", new float[]{paramView.getHeight(), 0.0F});
        localObjectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator paramAnonymousAnimator) {
            }

            public void onAnimationEnd(Animator paramAnonymousAnimator) {
            }

            public void onAnimationRepeat(Animator paramAnonymousAnimator) {
            }

            public void onAnimationStart(Animator paramAnonymousAnimator) {
                paramView.setVisibility(0);
            }
        });
        localObjectAnimator.setDuration(200L);
        return localObjectAnimator;
    }

    public static ObjectAnimator createSlideOutAnimator(final View paramView) {
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(paramView, "translationY", new float[]{0.0F, paramView.getHeight()});
        localObjectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator paramAnonymousAnimator) {
            }

            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                paramView.setVisibility(4);
            }

            public void onAnimationRepeat(Animator paramAnonymousAnimator) {
            }

            public void onAnimationStart(Animator paramAnonymousAnimator) {
            }
        });
        localObjectAnimator.setDuration(200L);
        return localObjectAnimator;
    }

    public static ObjectAnimator createFloatAnimator(View paramView, String paramString, float... args) {
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(paramView, paramString, args);
        localObjectAnimator.setDuration(200L);
        return localObjectAnimator;
    }

    public static ObjectAnimator createTranslationYAnimator(final View view, float... args) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",args );
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator paramAnonymousAnimator) {
            }

            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator paramAnonymousAnimator) {
            }

            public void onAnimationStart(Animator paramAnonymousAnimator) {
            }
        });
        animator.setDuration(200L);
        return animator;
    }

    public static void hideWithAnimation(final View paramView) {
        if (((TranslateAnimation) paramView.getTag()) == null) {
            paramView.setVisibility(4);
            final TranslateAnimation slideOutAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, paramView.getHeight());
            paramView.setTag(slideOutAnim);
            slideOutAnim.setDuration(200L);
            slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation paramAnonymousAnimation) {
                    paramView.setTag(null);
                }

                public void onAnimationRepeat(Animation paramAnonymousAnimation) {
                }

                public void onAnimationStart(Animation paramAnonymousAnimation) {
                }
            });
            paramView.startAnimation(slideOutAnim);
        }
    }

    public static void slideIn(final View paramView, int paramInt) {
        Object localObject = null;
        if (paramInt == 0)
            localObject = new TranslateAnimation(0.0F, 0.0F, -paramView.getHeight(), 0.0F);
        if (paramInt == 1)
            localObject = new TranslateAnimation(0.0F, 0.0F, paramView.getHeight(), 0.0F);
        ((TranslateAnimation) localObject).setDuration(200L);
        ((TranslateAnimation) localObject).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                paramView.setVisibility(0);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
        paramView.startAnimation(((Animation) localObject));
    }

    public static void slideOut(final View paramView, int paramInt) {
        Object localObject = null;
        if (paramInt == 0)
            localObject = new TranslateAnimation(0.0F, 0.0F, 0.0F, -paramView.getHeight());
        if (paramInt == 1)
            localObject = new TranslateAnimation(0.0F, 0.0F, 0.0F, paramView.getHeight());
        ((TranslateAnimation) localObject).setDuration(200L);
        ((TranslateAnimation) localObject).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
                paramView.setVisibility(4);
            }
        });
        paramView.startAnimation(((android.view.animation.Animation) localObject));
    }

    public static Drawable getAppIcon(Context paramContext, String paramString) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(paramString)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 0);
            } catch (android.content.pm.PackageManager.
                    NameNotFoundException nameNotFoundException) {

            }
            if (packageInfo != null)
                drawable = packageInfo.applicationInfo.loadIcon(paramContext.getPackageManager());
        }
        return drawable;
    }

    public static BitmapFactory.Options decodeBoundsFromFile(Context paramContext, String paramString) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paramString, options);
        } catch (Exception exception) {
            TrackerHolder.EventTracker.getInstance().reportException(paramContext, exception);
        }
        return options;
    }

    public static BitmapFactory.Options decodeBoundsFromStream(Context context, InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e2) {
            TrackerHolder.EventTracker.getInstance().reportException(context, e2);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return options;
    }

    public static InputStream openFileStream(Context paramContext, String paramString) {
        InputStream inputStream=null;
        try {
            inputStream = paramContext.getContentResolver().openInputStream(Uri.fromFile(new File(paramString)));
        } catch (Exception e) {
            TrackerHolder.EventTracker.getInstance().reportException(paramContext, e);
        }
        return inputStream;
    }

    public static int[] getImageSize(BitmapFactory.Options paramOptions) {
        return new int[]{paramOptions.outWidth, paramOptions.outHeight};
    }

    public static int[] getScaledSize(BitmapFactory.Options paramOptions, int paramInt) {
        int[] arrayOfInt = new int[2];
        int j = paramOptions.outWidth;
        int k = paramOptions.outHeight;
        int m = Math.max(j, k);
        if (m > paramInt) {
            if (j > k) {
                int n = k * paramInt / j;
                j = paramInt;
                k = n;
            } else {
                int i1 = j * paramInt / k;
                k = paramInt;
                j = i1;
            }
        }
        arrayOfInt[0] = j;
        arrayOfInt[1] = k;
        return arrayOfInt;
    }

    public static Bitmap loadBitmapSafely(Context context, String str) {
        try {
            return decodeFileWithOptions(context, str, null);
        } catch (Throwable th) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(th);
            }
            System.gc();
            return  null;
        }
    }

    public static Bitmap loadScaledBitmap(Context paramContext, String paramString, int paramInt) {
        BitmapFactory.Options localOptions = decodeBoundsFromFile(paramContext, paramString);
        return ImageProcessor.scaleAndRotate(loadBitmapWithSampleSize(paramContext, paramString, calculateInSampleSize(localOptions.outWidth, localOptions.outHeight, paramInt)), paramInt, getExifRotation(paramString));
    }

    public static int calculateInSampleSize(int paramInt1, int paramInt2, int paramInt3) {
        int j = 1;
        if (paramInt2 > paramInt3 || paramInt1 > paramInt3) {
            float f1 = (float) paramInt1 / paramInt3;
            float f2 = (float) paramInt2 / paramInt3;
            j = Math.round(f2);
            int k = Math.round(f1);
            if (j <= k)
                j = k;
        }
        return j;
    }

    public static Bitmap loadBitmapWithSampleSize(Context paramContext, String paramString, int paramInt) {
        Bitmap localBitmap = null;
        try {
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inSampleSize = paramInt;
            Bitmap bitmap = decodeFileWithOptions(paramContext, paramString, localOptions);
            return bitmap;
        } catch (Exception localException) {
            TrackerHolder.EventTracker.getInstance().reportException(paramContext, localException);
        }
        return localBitmap;
    }

    public static int getExifRotation(String paramString) {
        int rotationForImage = 0;
        try {
            // Orientation values other than 6, 3 and 8 map to no rotation.
            rotationForImage = new ExifInterface(paramString).getAttributeInt("Orientation", 1);
            if (rotationForImage == 6) {
                rotationForImage = 90;
            } else if (rotationForImage == 3) {
                rotationForImage = 180;
            } else if (rotationForImage == 8) {
                rotationForImage = 270;
            } else {
                rotationForImage = 0;
            }
        } catch (Throwable localThrowable) {
            rotationForImage = 0;
        }
        return rotationForImage;
    }

    public static Bitmap decodeFileWithOptions(Context paramContext, String paramString, BitmapFactory.Options options) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = openFileStream(paramContext, paramString);
            bitmap =  BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            return bitmap;
        } catch (Exception localException) {
            TrackerHolder.EventTracker.getInstance().reportException(paramContext, localException);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static void openInPlayStore(Context context, String str) {
        if (isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (launchIntentForPackage == null) {
                    openPlayStoreWeb(context, str);
                    return;
                }
                launchIntentForPackage.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                launchIntentForPackage.setData(Uri.parse("market://details?id=" + str));
                context.startActivity(launchIntentForPackage);
                return;
            } catch (ActivityNotFoundException e) {
            }
        }
        openPlayStoreWeb(context, str);
    }

    public static void openPlayStoreWeb(Context context, String str) {
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + str)));
    }

    public static void openPlayStoreHome(Context context) {
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps")));
    }

    public static void deleteImageFile(Context paramContext, String paramString) {
        if (Build.VERSION.SDK_INT > 19) {
            String root = PreferenceUtils.getString(paramContext, "extra_sdcard_root", "");
            if (!TextUtils.isEmpty(root) && paramString
                    .contains(root)) {
                androidx.documentfile.provider.DocumentFile documentFile = ImageProcessor.getDocumentFile(paramContext, paramString, false);
                if (documentFile != null)
                    documentFile.delete();
            }
        }
        File file = new File(paramString);
        if (file.exists())
            file.delete();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = paramContext.getContentResolver();
        String str = "_data=?";
        try {
            contentResolver.delete(uri, str, new String[]{paramString});
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void clearCachedBitmap(ImageView view) {
        if (view != null)
            view.setImageBitmap(null);
        if (cachedBitmap != null && !cachedBitmap.isRecycled())
            cachedBitmap.recycle();
        cachedBitmap = null;

    }

    public interface SlideListener {
        public abstract void setListener(View view);
    }
}
