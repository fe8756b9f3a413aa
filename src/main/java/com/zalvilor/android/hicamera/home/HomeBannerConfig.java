/*
 * Keeps the home page banner list: refreshBanners fetches it over the network, stores the whole
 * response as JSON in preferences, and caches each banner image under a home_cache directory.
 * getBanners rebuilds the list from that stored JSON and returns remote banners only when every
 * image with a URL is already on disk and there are at least two; otherwise it returns three
 * built-in banners and starts any missing downloads. Downloads run as separate download tasks and
 * land under a temporary name before being renamed into place. Ad banner type and condition are
 * stored separately and handed to HomePageConfig.
 */
package com.zalvilor.android.hicamera.home;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.NetworkUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.api.FileDownloader;
import com.zalvilor.android.hicamera.api.HomeBannerMgmt;
import com.zalvilor.android.hicamera.api.ResultCallback;
import com.zalvilor.android.hicamera.bean.HomeBanner;
import com.zalvilor.android.hicamera.bean.HomeBannerList;
import com.zalvilor.android.hicamera.bean.HomeBannerResponseBean;
import com.zalvilor.android.hicamera.share.SharePrefs;
import com.zalvilor.android.hicamera.util.FileNameUtils;
import com.zalvilor.android.hicamera.util.FileUtils;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeBannerConfig {

    private static final String LOG_TAG = "=== BannerConfig ===";

    public static void refreshBanners() {
        // Without a network nothing is fetched and the stored JSON stays as it was.
        if (NetworkUtils.isNetworkAvailable(HiApplication.getContext())) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The fetch runs inside this background task, off the caller's thread.
                    HomeBannerResponseBean homeBannerResponseBean = HomeBannerMgmt.getHomeBanner();
                    if (homeBannerResponseBean != null) {
                        Gson gson = new GsonBuilder().create();
                        String str = gson.toJson(homeBannerResponseBean);
                        if (NLog.isDebug()) {
                            NLog.v(LOG_TAG, "返回的内容数据:" + str);
                        }
                        // The full response is stored before any image is downloaded, so
                        // getBanners may read entries whose images are not yet cached and fall
                        // back to defaults meanwhile.
                        saveBannerConfig(str);
                        // data may be null or hold an empty list, in which case no images are
                        // fetched.
                        HomeBannerList bannerList = homeBannerResponseBean.data;
                        if (bannerList != null && !CollectionUtils.isEmpty(bannerList.list)) {
                            for (HomeBanner banner : bannerList.list) {
                                if (!TextUtils.isEmpty(banner.url)) {
                                    if (NLog.isDebug()) {
                                        NLog.v(LOG_TAG, "url=" + banner.url);
                                    }
                                    // The file name comes from the URL alone, so getBanners
                                    // derives the same cache path without it being stored.
                                    String fileName = FileNameUtils.getFileNameWithoutExtension(banner.url);
                                    final String filePath = FileUtils.getDirPath(fileName, "home_cache");
                                    if (NLog.isDebug()) {
                                        NLog.v(LOG_TAG, "fileName=" + fileName);
                                        NLog.v(LOG_TAG, "filePath=" + filePath);
                                    }
                                    // Images already cached are not fetched again.
                                    if (!new File(filePath).exists()) {
                                        downloadBannerImage(banner.url, fileName, filePath);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    //下载图片
    public static void downloadBannerImage(final String url, final String fileName, final String filePath) {
        ThreadUtils.runDownloadTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    // Checked again inside the download task, since the file may have appeared
                    // after the caller's check.
                    if (!file.exists()) {
                        // The temporary path is built from the file name plus "tmp", for example
                        // "abc" becomes "abctmp", so a partial download does not sit at the path
                        // getBanners tests.
                        File dstFile = new File(FileUtils.getDirPath(fileName + "tmp", "home_cache"));
                        final long startTime = System.currentTimeMillis();
                        if (NLog.isDebug()) {
                            NLog.v(LOG_TAG, "图片开始下载:" + filePath);
                        }
                        FileDownloader.download(url, dstFile, new ResultCallback<File>() {

                            @Override
                            public void onSuccess(File data) {
                                if (data != null && data.exists()) {
                                    File file = new File(filePath);
                                    // The rename is what makes the image visible to getBanners and
                                    // refreshBanners.
                                    data.renameTo(file);
                                    if (NLog.isDebug()) {
                                        NLog.v(LOG_TAG, "图片下载成功:" + url);
                                        NLog.v(LOG_TAG, "图片完整名称:" + FileNameUtils.getFileName(url));
                                        NLog.v(LOG_TAG, "图片名称:" + FileNameUtils.getFileNameWithoutExtension(url));
                                        NLog.v(LOG_TAG, "图片下载大小:" + data.length() / 1024 + "KB");
                                        long endTime = System.currentTimeMillis();
                                        NLog.v(LOG_TAG, "图片下载耗时:" + String.valueOf((endTime - startTime)));
                                        NLog.v(LOG_TAG, "图片下载位置:" + data.getAbsolutePath());
                                    }
                                }
                            }

                            // Failures are ignored; the image is requested again on the next
                            // refresh or getBanners call.
                            @Override
                            public void onFailure() {
                            }
                        }, false);
                    }
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.v(LOG_TAG, "图片下载异常:" + url);
                        NLog.printStackTrace(e);
                    }
                }
            }
        });
    }

    public static List<HomeBanner> getBanners() {
        List<HomeBanner> banners = new ArrayList<>();
        String bannerConfig = getBannerConfig();
        if (NLog.isDebug()) {
            NLog.v(LOG_TAG, "bannerConfig=" + bannerConfig);
        }
        // Starts true so a missing config or an empty list ends in the defaults.
        boolean fromDefault = true;
        if (!TextUtils.isEmpty(bannerConfig)) {
            Gson gson = new GsonBuilder().create();
            HomeBannerResponseBean homeBannerResponseBean = gson.fromJson(bannerConfig, HomeBannerResponseBean.class);
            if (homeBannerResponseBean != null && homeBannerResponseBean.data != null
                    && !CollectionUtils.isEmpty(homeBannerResponseBean.data.list)) {
                fromDefault = false;
                try {
                    for (HomeBanner banner : homeBannerResponseBean.data.list) {
                        // Banners without a URL are skipped and do not force the defaults.
                        if (!TextUtils.isEmpty(banner.url)) {
                            String fileName = FileNameUtils.getFileNameWithoutExtension(banner.url);
                            String filePath = FileUtils.getDirPath(fileName, "home_cache");
                            // Each returned remote banner carries the cache path of its image.
                            banner.filePath = filePath;
                            if (!new File(filePath).exists()) {
                                downloadBannerImage(banner.url, fileName, filePath);
                                // One missing image makes the whole remote list fall back, but
                                // every missing image still gets a download started.
                                fromDefault = true;
                            } else {
                                banners.add(banner);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
            }
        }

        // Example: three stored banners with two images cached leave fromDefault true, so three
        // default banners come back; with exactly one cached banner the size check also forces the
        // defaults.
        if (fromDefault || banners.size() <= 1) {
            // 如果有图片尚未下载或列表异常(小于等于1)，则使用默认banner，并清空异常数据
            banners.clear();
            banners.addAll(createDefaultBanners());
        }
        return banners;
    }

    /**
     * Builds three local drawable banners, each with a fixed page id string.
     */
    private static List<HomeBanner> createDefaultBanners() {
        List<HomeBanner> banners = new ArrayList<>();
        HomeBanner banner1 = new HomeBanner();
        banner1.localResId = R.drawable.main_content_page1;
        banner1.pageId = "1001,1001#01,1001#01#-2,100116";
        HomeBanner banner2 = new HomeBanner();
        banner2.localResId = R.drawable.main_content_page2;
        banner2.pageId = "1001,1001#01,1001#01#-2,100115";
        HomeBanner banner3 = new HomeBanner();
        banner3.localResId = R.drawable.main_content_page3;
        banner3.pageId = "6001";
        banners.add(banner1);
        banners.add(banner2);
        banners.add(banner3);
        return banners;
    }

    public static String getBannerConfig() {
        // The empty default makes getBanners treat a never-refreshed install as having no config.
        return PreferenceUtils.getString(HiApplication.getContext(), "home_banner_v1", "");
    }

    public static void saveBannerConfig(String str) {
        PreferenceUtils.putString(HiApplication.getContext(), "home_banner_v1", str);
    }

    public static void saveAdBannerType(String type) {
        // Empty values are ignored, so the previously stored type stays.
        if (!TextUtils.isEmpty(type)) {
            SharePrefs.putString(HiApplication.getContext(), "ad_home_banner_type", type);
        }
    }

    public static void saveAdBannerCondition(String condition) {
        if (!TextUtils.isEmpty(condition)) {
            SharePrefs.putString(HiApplication.getContext(), "ad_home_banner_condition", condition);
        }
    }

    public static String getAdBannerType() {
        // Defaults to "1" when no type has been saved.
        return SharePrefs.getString(HiApplication.getContext(), "ad_home_banner_type", "1");
    }

    public static String getAdBannerCondition() {
        return SharePrefs.getString(HiApplication.getContext(), "ad_home_banner_condition", "");
    }

    public static boolean shouldShowAdBanner() {
        // Passes the stored type and condition to HomePageConfig.matchesAdCondition and returns
        // its result.
        return HomePageConfig.matchesAdCondition(getAdBannerType(), getAdBannerCondition());
    }
}
