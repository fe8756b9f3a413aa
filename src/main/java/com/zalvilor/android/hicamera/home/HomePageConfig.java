/*
 * Fetches home-page content, ad switches and auto-save settings from remote services on background
 * threads, caches them, and later reads them back to skin the home screen and to decide per device
 * whether a feature shows. prefetchHomeContent stores the whole response JSON in preferences and
 * queues downloads of an icon zip, an upper-right image and a GIF into HOME_ICON_DIR.
 * applyHomePageResources and loadUpperRightIcon parse that cached JSON and load files from the
 * same directory by fixed or URL-derived names, so they change nothing until a prefetch has saved
 * the JSON and the downloads have finished. fetchSplashAdConfig saves a type/condition string pair
 * per placement, and each shouldShow method reads one pair back and hands it to
 * matchesAdCondition. Cached JSON and counters go through PreferenceUtils, ad, game and filter
 * settings through SharePrefs, and the class keeps no state of its own besides constants.
 */
package com.zalvilor.android.hicamera.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.NetworkUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.marketing.GifMarketingSettings;
import com.zalvilor.android.hicamera.api.AutoSaveMgmt;
import com.zalvilor.android.hicamera.api.FileDownloader;
import com.zalvilor.android.hicamera.api.HomePageMgmt;
import com.zalvilor.android.hicamera.api.ResultCallback;
import com.zalvilor.android.hicamera.api.SplashAdMgmt;
import com.zalvilor.android.hicamera.bean.AdvertiseData;
import com.zalvilor.android.hicamera.bean.HomeCloudJson;
import com.zalvilor.android.hicamera.bean.HomePageResponseBean;
import com.zalvilor.android.hicamera.bean.SavePhotoData;
import com.zalvilor.android.hicamera.bean.SavePhotoResponseBean;
import com.zalvilor.android.hicamera.bean.SplashScreenAdResponseBean;
import com.zalvilor.android.hicamera.share.SharePrefs;
import com.zalvilor.android.hicamera.util.FileNameUtils;
import com.zalvilor.android.hicamera.util.FileUtils;
import com.zalvilor.android.hicamera.view.HawkMenuIcon;
import com.zalvilor.android.hicamera.view.XBanner.XBanner;
import com.zalvilor.android.tool.util.ZipCompressor;
import com.ralsadex.framework.log.NLog;
import com.zalvilor.android.util.DrawableUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Every member is static, and every value lives in preferences or files reached through the
 * application context, so all callers see the same settings.
 */
public class HomePageConfig {

    private static final String LOG_TAG = "=== ContentConfig ===";
    /**
     * Folder name given to FileUtils.getDirPath for the icon zip and its extracted entries, the
     * upper-right image and GIF, home.json and gif_store.gif; every loader here finds its files in
     * this folder by exact name.
     */
    public static final String HOME_ICON_DIR = "home_icon";
    /**
     * Used only for the temporary download folder of the upper-right static image; the finished
     * file is renamed into HOME_ICON_DIR.
     */
    public static final String HOME_CACHE_DIR = "home_cache";

    /**
     * Preference key for the full serialized home-page response, not only icon data; changing the
     * key string leaves the stored JSON unread, and the home screen keeps its defaults until the
     * next successful prefetch.
     */
    private final static String KEY_HOME_ICON           = "home_page_icon_v1";
    /**
     * Counter of clicks on the upper-right icon. loadUpperRightIcon shows the GIF only while it is
     * below 3, and prefetchHomeContent resets it to 0.
     */
    private final static String KEY_HOME_APPWALL_CLICK  = "home_page_appwall_click";
    /**
     * Each _TYPE/_CONDITION key pair is written by fetchSplashAdConfig and read by a matching
     * shouldShow method. The type and condition strings follow the rules of matchesAdCondition.
     */
    private final static String KEY_AD_HOME_APPWALL_TYPE = "ad_home_appwall_type";
    private final static String KEY_AD_HOME_APPWALL_CONDITION = "ad_home_appwall_condition";
    private final static String KEY_AD_SPLASH_NATIVE_TYPE = "ad_splash_native_type";
    private final static String KEY_AD_SPLASH_NATIVE_CONDITION = "ad_splash_native_condition";
    private final static String KEY_AD_GALLERY_INTERSTIAL_TYPE = "ad_gallery_interstial_type";
    private final static String KEY_AD_GALLERY_INTERSTIAL_CONDITION = "ad_gallery_interstial_condition";
    /**
     * Holds a raw string set by setAdGalleryInterstitialTime; nothing in this class parses it.
     */
    private final static String KEY_AD_GARLLERY_INTERSTITIDL_TIME = "ad_gallery_interstial_time";
    private final static String KEY_AD_HOME_ADICON_TYPE = "ad_home_adicon_type";
    private final static String KEY_AD_HOME_ADICON_CONDITION = "ad_home_adicon_condition";
    /**
     * Fallback returned by getHomeGameUrl until a prefetch has stored a non-empty game URL.
     */
    public final static String DEFAULT_GAME_URL = "http://play.ludigames.com/?utm_source=gameloft&utm_medium=bookmark&utm_campaign=PH39";
    private final static String KEY_HOME_GAME_URL = "home_game_url";
    private final static String KEY_AD_CAMERA_FILTER_TYPE = "ad_camera_filter_type";
    private final static String KEY_AD_CAMERA_FILTER_CONDITION = "ad_camera_filter_condition";
    /**
     * Filter id and filter type for the camera. They are stored and returned as they are, with no
     * server sync.
     */
    private final static String KEY_HAWK_CAMERA_FILTER = "hawk_camera_filter";
    private final static String KEY_HAWK_CAMERA_FILTER_TYPE = "hawk_camera_filter_type";

    /**
     * Splash placement pair. Its type defaults to "1", so the splash counts as enabled on every
     * device until the server sends a value.
     */
    private final static String KEY_AD_SPLASH_TYPE = "ad_splash_type";
    private final static String KEY_AD_SPLASH_CONDITION = "ad_splash_condition";

    /**
     * Returns at once. The network check happens only at call time, and when offline nothing runs,
     * so the previous cached JSON and files stay in use.
     */
    public static void prefetchHomeContent() {
        if (NetworkUtils.isNetworkConnected(HiApplication.getAppContext())) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // A failed or empty response leaves the cache untouched instead of clearing
                    // it.
                    HomePageResponseBean response = HomePageMgmt.getHomePage();
                    if (response == null || response.data == null) {
                        return;
                    }
                    // The response is serialized again from the bean, so the cached text has
                    // exactly the shape that readers parse back with HomePageResponseBean.class.
                    Gson gson = new GsonBuilder().create();
                    String jsonResult = gson.toJson(response);
                    if (NLog.isDebug())
                        NLog.v(LOG_TAG, "返回的内容数据:" + jsonResult);

                    //下载图标压缩包
                    if (response.data.homePage != null && response.data.homePage.icon != null && !TextUtils.isEmpty(response.data.homePage.icon.zip)) {
                        String urlPack = response.data.homePage.icon.zip;
                        // The zip keeps its full file name. Existence of that file is the only
                        // check, so a URL with a new file name starts a new download, and the same
                        // name reuses the old pack.
                        String fileName = FileNameUtils.getFileName(urlPack);
                        String localPath = FileUtils.getDirPath(fileName, HOME_ICON_DIR);
                        File localFile = new File(localPath);
                        if (!localFile.exists()) {
                            downloadAndUnzipPack(urlPack, fileName, localPath);
                        }
                    }

                    //下载右上角图标
                    if (response.data.homePage != null && response.data.homePage.upperRightIcon != null && !TextUtils.isEmpty(response.data.homePage.upperRightIcon.pic)) {
                        String urlImg = response.data.homePage.upperRightIcon.pic;
                        // Stored without extension, because loadUpperRightIcon looks the image up
                        // through loadHomeDrawable with the same getFileNameWithoutExtension
                        // result. Both sides must keep using the same name function.
                        String fileName = FileNameUtils.getFileNameWithoutExtension(urlImg);
                        String localPath = FileUtils.getDirPath(fileName, HOME_ICON_DIR);
                        File file = new File(localPath);
                        if (!file.exists()) {
                            // The temporary folder is the stored name plus "tmp" under
                            // HOME_CACHE_DIR, which keeps partial downloads out of the folder the
                            // loaders read.
                            String tmpDir = FileUtils.getDirPath(fileName + "tmp", HOME_CACHE_DIR);
                            downloadImage(urlImg, fileName, localPath, tmpDir);
                            // Runs as soon as the download is queued, not when it completes. A new
                            // image therefore restarts the three-click window for the GIF.
                            HomePageConfig.saveAppWallClickCount(0);
                        }
                    } else {
                        // When the server sends no upper-right image, the counter is reset on
                        // every successful prefetch.
                        HomePageConfig.saveAppWallClickCount(0);
                    }

                    //下载GIF动画
                    if (response.data.homePage != null && response.data.homePage.upperRightIcon != null && !TextUtils.isEmpty(response.data.homePage.upperRightIcon.gif)) {
                        String urlGif = response.data.homePage.upperRightIcon.gif;
                        // The GIF keeps its full name with extension, matching the getFileName
                        // lookup in loadUpperRightIcon.
                        String fileName = FileNameUtils.getFileName(urlGif);
                        String localPath = FileUtils.getDirPath(fileName, HOME_ICON_DIR);
                        File file = new File(localPath);
                        if (!file.exists()) {
                            // Unlike the image, the GIF's temporary folder sits inside
                            // HOME_ICON_DIR.
                            String tmpDir = FileUtils.getDirPath(FileNameUtils.getFileNameWithoutExtension(urlGif) + "tmp", HOME_ICON_DIR);
                            downloadImage(urlGif, fileName, localPath, tmpDir);
                        }
                    }

                    // Saved after the downloads are queued, not after they finish. Readers may
                    // therefore see new JSON while the files are still missing, and they then skip
                    // those resources.
                    saveHomePageJson(jsonResult);

                    //保存游戏地址
                    if (response.data.homePage != null && response.data.homePage.game != null && !TextUtils.isEmpty(response.data.homePage.game.url)) {
                        // Only a non-empty URL overwrites the stored one. Otherwise the previous
                        // or default game URL remains.
                        setHomeGameUrl(response.data.homePage.game.url);
                    }

                    // The GIF marketing switch is refreshed from each successful response,
                    // independent of the downloads.
                    GifMarketingSettings.setSwitchOn(response.data.getGifActivityValue());
                }
            });
        }
    }

    /**
     * Runs on a download-task thread. It checks the target again because the same target can be
     * queued twice before the first copy arrives. The file is fetched into tmpDir and reaches
     * localPath only through the rename after success. The failure callback is empty, so a failed
     * download simply leaves localPath absent and the next prefetch tries again.
     */
    public static void downloadImage(final String url, final String fileName, final String localPath, final String tmpDir) {
        ThreadUtils.runDownloadTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File targetFile = new File(localPath);
                    if (!targetFile.exists()) {
                        File storeDir = new File(tmpDir);
                        long downloadTime = System.currentTimeMillis();
                        if (NLog.isDebug())
                            NLog.v(LOG_TAG, "图片开始下载:" + localPath);
                        // The final false argument is passed through to FileDownloader unchanged.
                        FileDownloader.download(url, storeDir, new ResultCallback<File>() {
                            @Override
                            public void onSuccess(File result) {
                                // Only a result that exists on disk is moved. A null or vanished
                                // result counts as not downloaded.
                                if (result != null && result.exists()) {
                                    File desactionFile = new File(localPath);
                                    result.renameTo(desactionFile);
                                    if (NLog.isDebug()) {
                                        NLog.v(LOG_TAG, "图片下载成功:" + url);
                                        NLog.v(LOG_TAG, "图片完整名称:" + FileNameUtils.getFileName(url));
                                        NLog.v(LOG_TAG, "图片名称:" + FileNameUtils.getFileNameWithoutExtension(url));
                                        NLog.v(LOG_TAG, "图片下载大小:" + result.length() / 1024 + "KB");
                                        NLog.v(LOG_TAG, "图片下载耗时:" + String.valueOf(System.currentTimeMillis() - downloadTime));
                                        NLog.v(LOG_TAG, "图片下载位置:" + result.getAbsolutePath());
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        }, false);
                    }
                } catch (Exception e) {
                    // Exceptions thrown while setting up the download are swallowed and logged
                    // only in debug builds, so callers get no signal of failure.
                    if (NLog.isDebug()) {
                        NLog.v(LOG_TAG, "图片下载异常:" + url);
                        NLog.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Same flow as downloadImage, with one more step: after the rename, the zip is extracted into
     * its own parent, HOME_ICON_DIR. The loose entries then sit where loadHomeDrawable and
     * applyHomeCloudStyle look for them by fixed names. The zip itself stays there, and its
     * presence is what stops later prefetches from downloading it again.
     */
    public static void downloadAndUnzipPack(final String url, final String fileName, final String localPath) {
        ThreadUtils.runDownloadTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File targetFile = new File(localPath);
                    if (!targetFile.exists()) {
                        // The temporary folder name comes from the URL without extension plus
                        // "tmp", inside HOME_ICON_DIR.
                        String tmpDir = FileUtils.getDirPath(FileNameUtils.getFileNameWithoutExtension(url) + "tmp", HOME_ICON_DIR);
                        File storeDir = new File(tmpDir);
                        long downloadTime = System.currentTimeMillis();
                        if (NLog.isDebug())
                            NLog.v(LOG_TAG, "压缩包开始下载:" + localPath);
                        FileDownloader.download(url, storeDir, new ResultCallback<File>() {
                            @Override
                            public void onSuccess(File result) {
                                if (result != null && result.exists()) {
                                    File desactionFile = new File(localPath);
                                    result.renameTo(desactionFile);
                                    //解压ZIP文件
                                    ZipCompressor.Unzip(desactionFile.getAbsolutePath(), desactionFile.getParent());

                                    if (NLog.isDebug()) {
                                        NLog.v(LOG_TAG, "压缩包下载成功:" + url);
                                        NLog.v(LOG_TAG, "压缩包完整名称:" + FileNameUtils.getFileName(url));
                                        NLog.v(LOG_TAG, "压缩包名称:" + FileNameUtils.getFileNameWithoutExtension(url));
                                        NLog.v(LOG_TAG, "压缩包下载大小:" + result.length() / 1024 + "KB");
                                        NLog.v(LOG_TAG, "压缩包下载耗时:" + String.valueOf(System.currentTimeMillis() - downloadTime));
                                        NLog.v(LOG_TAG, "压缩包下载位置:" + result.getAbsolutePath());
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        }, false);
                    }
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.v(LOG_TAG, "压缩包下载异常:" + url);
                        NLog.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * Returns "" when nothing is cached, and every reader in this class treats an empty string as
     * "no custom home page".
     */
    public static String getCachedHomePageJson() {
        return PreferenceUtils.getString(HiApplication.getAppContext(), KEY_HOME_ICON, "");
    }

    /**
     * Replaces the whole previous JSON. No fields are merged.
     */
    public static void saveHomePageJson(String json) {
        PreferenceUtils.putString(HiApplication.getAppContext(), KEY_HOME_ICON, json);
    }

    /**
     * Defaults to 1 when never stored. incrementCameraStartCount uses the same default, so the
     * first increment stores 2, and a later get returns 2.
     */
    public static int getCameraStartCount() {
        return PreferenceUtils.getInt(HiApplication.getAppContext(), "camera_start", 1);
    }

    /**
     * The read and the write are separate preference calls, so two threads incrementing at once
     * can both store the same value.
     */
    public static void incrementCameraStartCount() {
        int settingTimes = PreferenceUtils.getInt(HiApplication.getAppContext(), "camera_start", 1);
        settingTimes++;
        PreferenceUtils.putInt(HiApplication.getAppContext(), "camera_start", settingTimes);
    }

    /**
     * Holds whatever string setCameraVersionCode receives, and "" before the first call.
     */
    private static final String KEY_VERSIONCODE = "camera_versioncode";

    public static String getCameraVersionCode() {
        return PreferenceUtils.getString(HiApplication.getAppContext(), KEY_VERSIONCODE, "");
    }

    public static void setCameraVersionCode(String versionName) {
        PreferenceUtils.putString(HiApplication.getAppContext(), KEY_VERSIONCODE, versionName);
    }

    /**
     * Skins the home screen from the cached pack. It returns silently, leaving every view as it
     * was, when there is no cached JSON, no zip URL in it, or no downloaded zip. It sets view
     * backgrounds and drawables, so it must run on the UI thread like any Android view change. Any
     * exception stops the remaining steps, so views handled before the failure keep the new look
     * and later ones keep their defaults.
     */
    public static void applyHomePageResources(Context context, RelativeLayout container,
                                              ImageView cameraIcon, ImageView gifIcon, HawkMenuIcon editIcon, HawkMenuIcon magicCameraIcon,
                                              HawkMenuIcon puzzleIcon, HawkMenuIcon eventIcon, HawkMenuIcon appwallIcon, HawkMenuIcon storeIcon,
                                              XBanner bannerView, ImageView logoView, ImageView settingView) {
        try {
            String homePageJson = HomePageConfig.getCachedHomePageJson();
            if (TextUtils.isEmpty(homePageJson))
                return;
            Gson gson = new GsonBuilder().create();
            HomePageResponseBean response = gson.fromJson(homePageJson, HomePageResponseBean.class);
            if (response == null || response.data == null || response.data.homePage == null || response.data.homePage.icon == null ||
                    TextUtils.isEmpty(response.data.homePage.icon.zip)) {
                return;
            }
            String urlPack = response.data.homePage.icon.zip;
            String fileName = FileNameUtils.getFileName(urlPack);
            String localPath = FileUtils.getDirPath(fileName, HOME_ICON_DIR);
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                return;
            }
            // Extracts the zip again on every call, on the calling thread, so the named entries
            // are in place even if they were deleted after the download.
            ZipCompressor.Unzip(localFile.getAbsolutePath(), localFile.getParent());
            // The names must match the entry names inside the pack exactly, because
            // loadHomeDrawable looks up files by name in HOME_ICON_DIR and returns null for any
            // that are missing.
            Drawable homeBackground = loadHomeDrawable("home_backgroup");
            if (homeBackground != null) {
                container.setBackground(homeBackground);
            }

            Drawable homeLogo = loadHomeDrawable("home_logo");
            if (homeLogo != null) {
                logoView.setBackground(homeLogo);
            }

            Drawable cameraView = loadHomeDrawable("home_camera");
            Drawable cameraPressView = loadHomeDrawable("home_camera_pressed");
            // Each icon needs both its normal and its pressed image. If either is missing, the
            // view keeps its current drawable instead of getting a half-built selector.
            if (cameraView != null && cameraPressView != null) {
                Drawable drawable = DrawableUtils.createSelectorFromDrawables(context,
                        cameraView, cameraPressView);
                cameraIcon.setImageDrawable(drawable);
            }
            Drawable gifView = loadHomeDrawable("home_gif");
            Drawable gifPressView = loadHomeDrawable("home_gif_pressed");
            if (gifView != null && gifPressView != null) {
                Drawable drawable = DrawableUtils.createSelectorFromDrawables(context,
                        gifView, gifPressView);
                gifIcon.setImageDrawable(drawable);
            }

            Drawable editView = loadHomeDrawable("home_edit");
            Drawable editPressView = loadHomeDrawable("home_edit_pressed");
            if (editView != null && editPressView != null) {
                // HawkMenuIcon takes the normal and pressed pair directly, while plain ImageViews
                // get one selector drawable.
                editIcon.setIconDrawables(editView, editPressView);
            }

            Drawable magicCameraView = loadHomeDrawable("home_magiccamera");
            Drawable magicCameraPressView = loadHomeDrawable("home_magiccamera_pressed");
            if (magicCameraView != null && magicCameraPressView != null) {
                magicCameraIcon.setIconDrawables(magicCameraView, magicCameraPressView);
            }

            Drawable puzzleView = loadHomeDrawable("home_collage");
            Drawable puzzlePressView = loadHomeDrawable("home_collage_pressed");
            if (puzzleView != null && puzzlePressView != null) {
                puzzleIcon.setIconDrawables(puzzleView, puzzlePressView);
            }

            Drawable eventView = loadHomeDrawable("home_event");
            Drawable eventPressView = loadHomeDrawable("home_event_pressed");
            if (eventView != null && eventPressView != null) {
                eventIcon.setIconDrawables(eventView, eventPressView);
            }

            Drawable appwallView = loadHomeDrawable("home_ad");
            Drawable appwallPressView = loadHomeDrawable("home_ad_pressed");
            if (appwallView != null && appwallPressView != null) {
                appwallIcon.setIconDrawables(appwallView, appwallPressView);
            }

            Drawable storeView = loadHomeDrawable("home_store");
            Drawable storePressView = loadHomeDrawable("home_store_pressed");
            if (storeView != null && storePressView != null) {
                storeIcon.setIconDrawables(storeView, storePressView);
            }

            Drawable settingDrawable = loadHomeDrawable("home_setting");
            Drawable settingPressDrawable = loadHomeDrawable("home_setting_pressed");
            if (settingDrawable != null && settingPressDrawable != null) {
                Drawable drawable = DrawableUtils.createSelectorFromDrawables(context,
                        settingDrawable, settingPressDrawable);
                settingView.setImageDrawable(drawable);
            }
            // Runs last and only when every step above finished without an exception. An exception
            // it throws, such as a bad colour string, is caught below like the others.
            applyHomeCloudStyle(context, bannerView, editIcon, magicCameraIcon, puzzleIcon, eventIcon, appwallIcon, storeIcon);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Applies the colours and GIF settings from the pack's home.json. A missing or empty file
     * changes nothing. The caller passes puzzleIcon as collageIcon, eventIcon as swapfaceIcon and
     * storeIcon as appcenterIcon. Color.parseColor throws IllegalArgumentException for text it
     * cannot parse, and that exception reaches the catch in applyHomePageResources.
     */
    private static void applyHomeCloudStyle(Context context, XBanner bannerView, HawkMenuIcon editIcon, HawkMenuIcon magicCameraIcon, HawkMenuIcon collageIcon, HawkMenuIcon swapfaceIcon, HawkMenuIcon appwallIcon, HawkMenuIcon appcenterIcon) {
        String filePath = FileUtils.getDirPath("home.json", HOME_ICON_DIR);
        File file = new File(filePath);
        if (file.exists()) {
            String jsonResult = jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.readFile(file);
            if (TextUtils.isEmpty(jsonResult))
                return;
            Gson gson = new GsonBuilder().create();
            HomeCloudJson home = gson.fromJson(jsonResult, HomeCloudJson.class);
            // Banner dots are recoloured only when both colours are given and both current dot
            // drawables are GradientDrawables. setColor changes those drawable instances in place,
            // so every view sharing them changes as well.
            if (home != null && !TextUtils.isEmpty(home.bannerPointNormal) && !TextUtils.isEmpty(home.bannerPointSelect)) {
                Drawable pointDrawable = bannerView.getPointNoraml();
                Drawable pointDrawableSelect = bannerView.getPointSelected();
                if (pointDrawable != null && pointDrawable instanceof GradientDrawable && pointDrawableSelect != null && pointDrawableSelect instanceof GradientDrawable) {
                    GradientDrawable pointNormalDrawable = (GradientDrawable) pointDrawable;
                    GradientDrawable pointSelectDrawable = (GradientDrawable) pointDrawableSelect;
                    pointNormalDrawable.setColor(Color.parseColor(home.bannerPointNormal));
                    pointSelectDrawable.setColor(Color.parseColor(home.bannerPointSelect));
                }
            }

            // The one title-colour string goes to all six menu icons.
            if (home != null && !TextUtils.isEmpty(home.iconTitleColor)) {
                editIcon.setTextColor(home.iconTitleColor);
                magicCameraIcon.setTextColor(home.iconTitleColor);
                collageIcon.setTextColor(home.iconTitleColor);
                swapfaceIcon.setTextColor(home.iconTitleColor);
                appwallIcon.setTextColor(home.iconTitleColor);
                appcenterIcon.setTextColor(home.iconTitleColor);
            }

            // The store GIF needs three things: the flag in home.json, a gif_store.gif file from
            // the pack, and a placeholder on the icon. Glide loads it asynchronously and shows the
            // placeholder until the GIF is ready.
            if (home != null && home.showStoreGif) {
                String gifPath = FileUtils.getDirPath("gif_store.gif", HOME_ICON_DIR);
                File targetFile = new File(gifPath);
                if (targetFile.exists() && appcenterIcon.placeholder != null) {
                    Glide.with(context)
                            .load(gifPath)
                            .placeholder(appcenterIcon.placeholder)
                            .into(appcenterIcon.getImageView());
                }
            }
        }
    }

    /**
     * Returns null when the named file is absent, and Drawable.createFromPath can also return null
     * for a file it cannot decode.
     */
    public static Drawable loadHomeDrawable(@NonNull String drawableName) {
        try {
            String resPath = FileUtils.getDirPath(drawableName, HOME_ICON_DIR);
            File resFile = new File(resPath);
            if (resFile.exists()) {
                return Drawable.createFromPath(resFile.getAbsolutePath());
            }
        } catch (Throwable e) {
            // Throwable is caught so that an OutOfMemoryError while decoding a large image also
            // ends in null instead of a crash; a garbage collection is then requested.
            System.gc();
            if (NLog.isDebug())
                NLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns true only when it has set something on imageView. The GIF wins when a GIF URL
     * exists, the click count is below 3 and the menu is collapsed. If that GIF is not downloaded
     * yet, the method returns false without trying the static image, because the pic branch is an
     * else-if. Examples: count 3 with both URLs set uses the pic. Count 1 with the menu expanded
     * also uses the pic. Count 1 with the menu collapsed and no GIF file returns false.
     */
    public static boolean loadUpperRightIcon(Context context, boolean isMenuExpanded, ImageView imageView) {
        String homePageJson = HomePageConfig.getCachedHomePageJson();
        if (TextUtils.isEmpty(homePageJson))
            return false;
        Gson gson = new GsonBuilder().create();
        HomePageResponseBean response = gson.fromJson(homePageJson, HomePageResponseBean.class);
        if (response == null || response.data == null || response.data.homePage == null || response.data.homePage.upperRightIcon == null)
            return false;
        int clickCount = HomePageConfig.getAppWallClickCount();
        if (!TextUtils.isEmpty(response.data.homePage.upperRightIcon.gif) && clickCount < 3 && !isMenuExpanded) {
            String gifUrl = response.data.homePage.upperRightIcon.gif;
            String fileName = FileNameUtils.getFileName(gifUrl);
            String gifFilePath = FileUtils.getDirPath(fileName, HOME_ICON_DIR);
            File gifFile = new File(gifFilePath);
            // Glide loads the GIF asynchronously, so true means the load was requested, not that
            // frames are already shown.
            if (gifFile.exists()) {
                Glide.with(context)
                        .load(gifFilePath)
                        .asGif()
                        .into(imageView);
                return true;
            }
        } else if (!TextUtils.isEmpty(response.data.homePage.upperRightIcon.pic)){
            // The static image is looked up by its name without extension, the same name
            // prefetchHomeContent stored it under.
            String picUrl = response.data.homePage.upperRightIcon.pic;
            String fileName = FileNameUtils.getFileNameWithoutExtension(picUrl);
            Drawable iconDrawable = loadHomeDrawable(fileName);
            if (iconDrawable != null) {
                imageView.setImageDrawable(iconDrawable);
                return true;
            }
        }
        return false;
    }

    public static void saveAppWallClickCount(int clickCount) {
        PreferenceUtils.putInt(HiApplication.getAppContext(), KEY_HOME_APPWALL_CLICK, clickCount);
    }

    /**
     * The counter defaults to 0. It is read and written in separate calls, as in the camera-start
     * counter.
     */
    public static void incrementAppWallClickCount() {
        int clickCount = PreferenceUtils.getInt(HiApplication.getAppContext(), KEY_HOME_APPWALL_CLICK, 0);
        clickCount++;
        PreferenceUtils.putInt(HiApplication.getAppContext(), KEY_HOME_APPWALL_CLICK, clickCount);
    }

    public static int getAppWallClickCount() {
        return PreferenceUtils.getInt(HiApplication.getAppContext(), KEY_HOME_APPWALL_CLICK, 0);
    }

    /**
     * Each setter here ignores empty input, so an empty value from the server keeps the previously
     * stored setting. Because fetchSplashAdConfig trims first, a whitespace-only value is ignored
     * as well.
     */
    public static void setAdHomeAppWallType(String type) {
        if (TextUtils.isEmpty(type))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_HOME_APPWALL_TYPE, type);
    }

    public static void setAdHomeAppWallCondition(String condition) {
        if (TextUtils.isEmpty(condition))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_HOME_APPWALL_CONDITION, condition);
    }

    /**
     * The default "1" means the app wall counts as enabled on every device until the server stores
     * a type.
     */
    public static String getAdHomeAppWallType() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_HOME_APPWALL_TYPE, "1");
    }

    /**
     * The empty default matters only for types other than "0" and "1", where an empty condition
     * makes matchesAdCondition return false.
     */
    public static String getAdHomeAppWallCondition() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_HOME_APPWALL_CONDITION, "");
    }

    public static boolean shouldShowAdHomeAppWall() {
        String type = getAdHomeAppWallType();
        String condition = getAdHomeAppWallCondition();
        return matchesAdCondition(type, condition);
    }

    public static void setAdHomeAdIconType(String type) {
        if (TextUtils.isEmpty(type))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_HOME_ADICON_TYPE, type);
    }

    public static void setAdHomeAdIconCondition(String condition) {
        if (TextUtils.isEmpty(condition))
            return ;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_HOME_ADICON_CONDITION, condition);
    }

    /**
     * Also defaults to "1", so the ad icon counts as enabled until the server says otherwise.
     */
    public static String getAdHomeAdIconType() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_HOME_ADICON_TYPE, "1");
    }

    public static String getAdHomeAdIconCondition() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_HOME_ADICON_CONDITION, "");
    }

    public static void setHomeGameUrl(String url) {
        if (TextUtils.isEmpty(url))
            return ;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_HOME_GAME_URL, url);
    }

    /**
     * Falls back to DEFAULT_GAME_URL until a non-empty URL has been saved.
     */
    public static String getHomeGameUrl() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_HOME_GAME_URL, DEFAULT_GAME_URL);
    }

    public static boolean shouldShowAdHomeAdIcon() {
        String type = getAdHomeAdIconType();
        String condition = getAdHomeAdIconCondition();
        return matchesAdCondition(type, condition);
    }

    /**
     * Camera filter setters follow the same rule: empty input keeps the old value.
     */
    public static void setAdCameraFilterType(String type) {
        if (TextUtils.isEmpty(type))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_CAMERA_FILTER_TYPE, type);
    }

    public static void setAdCameraFilterCondition(String condition) {
        if (TextUtils.isEmpty(condition))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_CAMERA_FILTER_CONDITION, condition);
    }

    /**
     * The default type "1" enables the camera-filter placement everywhere until configured.
     */
    public static String getAdCameraFilterType() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_CAMERA_FILTER_TYPE, "1");
    }

    public static String getAdCameraFilterCondition() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_CAMERA_FILTER_CONDITION, "");
    }

    public static boolean shouldShowAdCameraFilter() {
        String type = getAdCameraFilterType();
        String condition = getAdCameraFilterCondition();
        return matchesAdCondition(type, condition);
    }

    public static void setAdSplashType(String type) {
        if (TextUtils.isEmpty(type))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_SPLASH_TYPE, type);
    }

    public static void setAdSplashCondition(String condition) {
        if (TextUtils.isEmpty(condition))
            return;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_SPLASH_CONDITION, condition);
    }

    public static String getAdSplashType() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_SPLASH_TYPE, "1");
    }

    public static String getAdSplashCondition() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_SPLASH_CONDITION, "");
    }

    public static boolean shouldShowAdSplash() {
        String type = getAdSplashType();
        String condition = getAdSplashCondition();
        return matchesAdCondition(type, condition);
    }

    // type "0" (or empty) disables, "1" enables for everyone; any other type enables only
    // when the last character of the device's ANDROID_ID is in the comma-separated condition list
    public static boolean matchesAdCondition(String type, String condition) {
        // Any exception, such as a failure reading the ID, leaves the result false.
        boolean result = false;
        try {
            // The ID is read before the type is checked, even when the type alone decides the
            // result.
            String deviceId = Settings.Secure.getString(HiApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(type) || "0".equalsIgnoreCase(type)) {
                result = false;
            } else if ("1".equalsIgnoreCase(type)) {
                result = true;
            } else {
                // For a type such as "2", an empty condition or an empty device ID gives false.
                if (!TextUtils.isEmpty(condition)) {
                    // Entries are split on commas only and compared as written, without trimming
                    // or lowercasing. With an ID ending in "f", the condition "a,f,3" gives true,
                    // while "a, f" gives false because the entry is " f".
                    String[] conditions = condition.split(",");
                    if (conditions != null && conditions.length > 0 && !TextUtils.isEmpty(deviceId)) {
                        // Takes the single last character of the ID, then lowercases it before the
                        // lookup.
                        String deviceChar = deviceId.substring(deviceId.length() - 1, deviceId.length());
                        result = Arrays.asList(conditions).contains(deviceChar.toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Runs on a background thread. Each placement's type and condition is saved only when the
     * field is non-null, and values are trimmed first. Values passed through the setters skip
     * empty strings. Values written directly with SharePrefs.putString (gallery, splash native,
     * gallery interstitial and the complete placements) store even an empty trimmed string, which
     * matchesAdCondition then treats as disabled.
     */
    public static void fetchSplashAdConfig() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SplashScreenAdResponseBean response = SplashAdMgmt.fetchAdvertise();
                if (response != null && response.data != null && response.data.advertise != null) {
                    AdvertiseData advertise = response.data.advertise;
                    if (advertise.splashScreen != null && advertise.splashScreen.adShowType != null) {
                        HomePageConfig.setAdSplashType(advertise.splashScreen.adShowType.trim());
                    }

                    if (advertise.splashScreen != null && advertise.splashScreen.adShowCondition != null) {
                        HomePageConfig.setAdSplashCondition(advertise.splashScreen.adShowCondition.trim());
                    }

                    if (advertise.homeBanner != null && advertise.homeBanner.adShowType != null) {
                        // Banner values are handed to HomeBannerConfig instead of being stored
                        // under this class's keys.
                        HomeBannerConfig.saveAdBannerType(advertise.homeBanner.adShowType.trim());
                    }

                    if (advertise.homeBanner != null && advertise.homeBanner.adShowCondition != null) {
                        HomeBannerConfig.saveAdBannerCondition(advertise.homeBanner.adShowCondition.trim());
                    }

                    if (advertise.homeAppWall != null && advertise.homeAppWall.adShowType != null) {
                        HomePageConfig.setAdHomeAppWallType(advertise.homeAppWall.adShowType.trim());
                    }

                    if (advertise.homeAppWall != null && advertise.homeAppWall.adShowCondition != null) {
                        HomePageConfig.setAdHomeAppWallCondition(advertise.homeAppWall.adShowCondition.trim());
                    }

                    if (advertise.homeAD != null && advertise.homeAD.adShowType != null) {
                        HomePageConfig.setAdHomeAdIconType(advertise.homeAD.adShowType.trim());
                    }

                    if (advertise.homeAD != null && advertise.homeAD.adShowCondition != null) {
                        HomePageConfig.setAdHomeAdIconCondition(advertise.homeAD.adShowCondition.trim());
                    }

                    if (advertise.cameraFilter != null && advertise.cameraFilter.adShowType != null) {
                        HomePageConfig.setAdCameraFilterType(advertise.cameraFilter.adShowType.trim());
                    }

                    if (advertise.cameraFilter != null && advertise.cameraFilter.adShowCondition != null) {
                        HomePageConfig.setAdCameraFilterCondition(advertise.cameraFilter.adShowCondition.trim());
                    }

                    // Write order does not matter, because each placement uses its own keys.
                    saveCompleteAdConfig(advertise);

                    if (advertise.galleryAd != null && advertise.galleryAd.adShowType != null) {
                        SharePrefs.putString(HiApplication.getAppContext(), "ad_gallery_type", advertise.galleryAd.adShowType.trim());
                    }

                    if (advertise.galleryAd != null && advertise.galleryAd.adShowCondition != null) {
                        SharePrefs.putString(HiApplication.getAppContext(), "ad_gallery_condition", advertise.galleryAd.adShowCondition.trim());
                    }

                    if (advertise.splashNativeAd != null && advertise.splashNativeAd.adShowType != null) {
                        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_SPLASH_NATIVE_TYPE, advertise.splashNativeAd.adShowType.trim());
                    }

                    if (advertise.splashNativeAd != null && advertise.splashNativeAd.adShowCondition != null) {
                        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_SPLASH_NATIVE_CONDITION, advertise.splashNativeAd.adShowCondition.trim());
                    }

                    if (advertise.galleryInterstialAd != null && advertise.galleryInterstialAd.adShowType != null) {
                        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_GALLERY_INTERSTIAL_TYPE, advertise.galleryInterstialAd.adShowType.trim());
                    }

                    if (advertise.galleryInterstialAd != null && advertise.galleryInterstialAd.adShowCondition != null) {
                        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_GALLERY_INTERSTIAL_CONDITION, advertise.galleryInterstialAd.adShowCondition.trim());
                    }
                }
            }
        });
        // Called on the caller's thread right after the ad fetch is queued, so the two requests
        // run independently and neither waits for the other.
        fetchSavePhotoConfig();
    }

    /**
     * Writes directly without the empty check. An empty type sent by the server is stored and
     * turns that placement off.
     */
    private static void saveCompleteAdConfig(AdvertiseData advertise) {
        if (advertise.collageComplete != null && advertise.collageComplete.adShowType != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_collage_complete_type", advertise.collageComplete.adShowType.trim());
        }

        if (advertise.collageComplete != null && advertise.collageComplete.adShowCondition != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_collage_complete_condition", advertise.collageComplete.adShowCondition.trim());
        }

        if (advertise.swapFaceComplete != null && advertise.swapFaceComplete.adShowType != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_swapface_complete_type", advertise.swapFaceComplete.adShowType.trim());
        }

        if (advertise.swapFaceComplete != null && advertise.swapFaceComplete.adShowCondition != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_swapface_complete_condition", advertise.swapFaceComplete.adShowCondition.trim());
        }

        if (advertise.editComplete != null && advertise.editComplete.adShowType != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_edit_complete_type", advertise.editComplete.adShowType.trim());
        }

        if (advertise.editComplete != null && advertise.editComplete.adShowCondition != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_edit_complete_condition", advertise.editComplete.adShowCondition.trim());
        }

        if (advertise.cameraComplete != null && advertise.cameraComplete.adShowType != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_camera_complete_type", advertise.cameraComplete.adShowType.trim());
        }

        if (advertise.cameraComplete != null && advertise.cameraComplete.adShowCondition != null) {
            SharePrefs.putString(HiApplication.getAppContext(), "ad_camera_complete_condition", advertise.cameraComplete.adShowCondition.trim());
        }
    }

    /**
     * Collage and swap-face placements default to "0", so they stay off until the server enables
     * them.
     */
    public static boolean shouldShowCollageCompleteAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), "ad_collage_complete_type", "0");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), "ad_collage_complete_condition", "");
        return matchesAdCondition(type, condition);
    }

    public static boolean shouldShowSwapFaceCompleteAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), "ad_swapface_complete_type", "0");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), "ad_swapface_complete_condition", "");
        return matchesAdCondition(type, condition);
    }

    /**
     * Edit and camera placements default to "1", so they are on until the server stores another
     * type.
     */
    public static boolean shouldShowEditCompleteAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), "ad_edit_complete_type", "1");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), "ad_edit_complete_condition", "");
        return matchesAdCondition(type, condition);
    }

    public static boolean shouldShowCameraCompleteAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), "ad_camera_complete_type", "1");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), "ad_camera_complete_condition", "");
        return matchesAdCondition(type, condition);
    }

    /**
     * Gallery, splash native and gallery interstitial placements also default to "0".
     */
    public static boolean shouldShowGalleryAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), "ad_gallery_type", "0");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), "ad_gallery_condition", "");
        return matchesAdCondition(type, condition);
    }

    public static boolean shouldShowSplashNativeAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_SPLASH_NATIVE_TYPE, "0");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_SPLASH_NATIVE_CONDITION, "");
        return matchesAdCondition(type, condition);
    }

    public static boolean shouldShowGalleryInterstitialAd() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_GALLERY_INTERSTIAL_TYPE, "0");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_GALLERY_INTERSTIAL_CONDITION, "");
        return matchesAdCondition(type, condition);
    }

    /**
     * Empty input is ignored, so the last non-empty time remains stored.
     */
    public static void setAdGalleryInterstitialTime(String time) {
        if (TextUtils.isEmpty(time))
            return ;
        SharePrefs.putString(HiApplication.getAppContext(), KEY_AD_GARLLERY_INTERSTITIDL_TIME, time);
    }

    public static String getAdGalleryInterstitialTime() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_AD_GARLLERY_INTERSTITIDL_TIME, "");
    }

    /**
     * Runs on a background thread and collects both writes in one editor. The type is saved only
     * when non-empty, while the condition is saved whenever it is non-null, including an empty
     * string.
     */
    public static void fetchSavePhotoConfig() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SavePhotoResponseBean response = AutoSaveMgmt.fetchAutoSave();
                if (response != null && response.data != null && response.data.autosave != null) {
                    SavePhotoData autoSave = response.data.autosave;
                    SharedPreferences.Editor editor = SharePrefs.getPreferences(HiApplication.getAppContext()).edit();

                    if (autoSave.autosavephoto != null && !TextUtils.isEmpty(autoSave.autosavephoto.showType)) {
                        editor.putString("autosave_photo_type", autoSave.autosavephoto.showType.trim());
                    }

                    if (autoSave.autosavephoto != null && autoSave.autosavephoto.showCondition != null) {
                        editor.putString("autosave_photo_condition", autoSave.autosavephoto.showCondition.trim());
                    }

                    // apply() makes the values visible in memory at once and writes them to disk
                    // asynchronously, as SharedPreferences does.
                    editor.apply();
                }
            }
        });
    }

    /**
     * Defaults to "1", so auto-save is on until configured. The same device-ID rules as the ad
     * placements decide the result.
     */
    public static boolean shouldAutoSavePhoto() {
        String type = SharePrefs.getString(HiApplication.getAppContext(), "autosave_photo_type", "1");
        String condition = SharePrefs.getString(HiApplication.getAppContext(), "autosave_photo_condition", "");
        return matchesAdCondition(type, condition);
    }

    /**
     * Only null is ignored, unlike the other setters, so an empty string is stored and clears the
     * saved filter id.
     */
    public static void setHawkCameraFilter(String filterId) {
        if (filterId != null) {
            SharePrefs.putString(HiApplication.getAppContext(), KEY_HAWK_CAMERA_FILTER, filterId);
        }
    }

    public static String getHawkCameraFilter() {
        return SharePrefs.getString(HiApplication.getAppContext(), KEY_HAWK_CAMERA_FILTER, "");
    }

    public static void setHawkCameraFilterType(int type) {
        SharePrefs.putInt(HiApplication.getAppContext(), KEY_HAWK_CAMERA_FILTER_TYPE, type);
    }

    /**
     * Returns 0 until setHawkCameraFilterType has been called.
     */
    public static int getHawkCameraFilterType() {
        return SharePrefs.getInt(HiApplication.getAppContext(), KEY_HAWK_CAMERA_FILTER_TYPE, 0);
    }
}
