/*
 * Routes splash-screen actions to app screens and caches splash and popup settings fetched from a
 * server. handleSplashAction opens a URL through an ACTION_VIEW intent, or reads a comma-separated
 * page id whose first number picks one of the open helpers. Each helper starts one activity and
 * passes a "c_page" code and the caller's "from_main" flag. cacheSplashContent and
 * fetchGpDialogContents each fetch a response on a ThreadUtils background task and write its
 * fields into preferences. saveGpPopupConfig stores the three popup event groups from the second
 * response. handleSplashAction and the splash-caching block catch their exceptions and print them
 * only when NLog reports debug mode.
 */
package com.zalvilor.android.hicamera.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.api.SplashContentMgmt;
import com.zalvilor.android.hicamera.bean.SplashContentResponseBean;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.dialog.AppDialogs;
import com.zalvilor.android.hicamera.dialog.GpPopupPrefs;
import com.zalvilor.android.hicamera.dialog.data.GPDialogContentData;
import com.zalvilor.android.hicamera.dialog.data.GPDialogContentMgmt;
import com.zalvilor.android.hicamera.dialog.data.GPDialogContentResponseBean;
import com.zalvilor.android.hicamera.edit.EditActivity;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.gallery.album.AlbumPicActivity;
import com.zalvilor.android.hicamera.setting.SettingActivity;
import com.zalvilor.android.hicamera.setting.feedback.FeedbackActivity;
import com.zalvilor.android.hicamera.util.DateUtils;
import com.zalvilor.android.hicamera.util.FileUtils;
import com.zalvilor.android.hicamera.web.WebActivity;
import com.zalvilor.android.store.sticker.StickerStoreActivity;
import com.ralsadex.framework.log.NLog;

/**
 * URL 命令跳转工具类
 * Jump Intent
 */

public class SplashNavigator {


    /**
     * A non-empty mSkipUrl takes precedence, and pageId is then ignored. Otherwise only the first
     * comma-separated field selects the screen. For example, "2001" opens the gallery, and
     * "1002,a#7,b#3,9" goes to openMaskCameraWithParams with all four fields. A code that no case
     * matches starts nothing. A first field that is not a number throws NumberFormatException,
     * which the catch below absorbs, so no screen opens.
     */
    public static void handleSplashAction(Context context, String mSkipUrl, String pageId, boolean fromMain) {
        try {
            if(TextUtils.isEmpty(mSkipUrl)) {
                if(!TextUtils.isEmpty(pageId)) {
                    // String.split drops trailing empty strings, so "1001," yields a single
                    // element and the mask camera gets only its page id.
                    String[] params = pageId.split(",");
                    if (params != null && params.length > 0) {
                        // Integer.valueOf accepts only a plain decimal. Surrounding spaces, as in
                        // " 2001", throw and end the whole call through the catch.
                        int skip = Integer.valueOf(params[0]);
                        switch (skip) {
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                                // The codes 1001 to 1004 pass the full array on, so the first
                                // field is forwarded again as the camera's c_page value.
                                openMaskCameraWithParams(context, params, fromMain);
                                break;
                            case 1010:
                                openMain(context, fromMain);
                                break;
                            case 2001:
                                openGallery(context, fromMain);
                                break;
                            case 2002:
                                openAlbum(context, fromMain);
                                break;
                            case 3001:
                                openEdit(context, fromMain);
                                break;
                            case 4001:
                                openWeb(context, fromMain);
                                break;
                            case 5001:
                                openSettings(context, fromMain);
                                break;
                            case 5002:
                                openFeedback(context, fromMain);
                                break;
                            case 7001:
                                openStickerStore(context, fromMain);
                                break;
                            case 6001:
                                openMaskCamera(context, fromMain);
                                break;
                        }
                    }
                }
            } else {
                // Any app that can view the parsed URI may handle it. If none exists,
                // startActivity throws ActivityNotFoundException, and the outer catch swallows it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mSkipUrl));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Failures are silent in non-debug builds: the caller gets no signal that navigation
            // did not happen.
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Used for code 6001. Unlike the other helpers it sends a camera-mode extra instead of any
     * c_page value.
     */
    private static void openMaskCamera(Context context, boolean fromMain) {
        Intent intent = new Intent(context, MaskCameraActivity.class);
        intent.putExtra("set_camera_mode", "camera_mode_swap");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    /**
     * Every extra starts at "0", and the case for params.length overwrites them. An array with
     * more than four elements matches no case, so all four extras stay "0". In each field after
     * the first, only the text after the last '#' is kept. For example,
     * {"1003","list#12","kind#5"} yields c_page "1003", c_list "12", c_type "5" and c_id "0". A
     * field with no '#' is kept whole.
     */
    public static void openMaskCameraWithParams(Context context, String[] params, boolean fromMain){
        String pageid = "0";
        String list = "0";
        String type = "0";
        String id = "0";
        switch (params.length) {
            case 1:
                if(params[0] != null) {
                    pageid = params[0];
                }
                break;
            case 2:
                // If any needed field is null, the whole case is skipped and even pageid stays
                // "0".
                if(params[0] != null && params[1] != null) {
                    pageid = params[0];
                    String[] temp = params[1].split("#");
                    if(temp != null) {
                        list = temp[temp.length - 1];
                    }
                }
                break;
            case 3:
                if(params[0] != null && params[1] != null && params[2] != null) {
                    pageid = params[0];
                    String[] temp = params[1].split("#");
                    if(temp != null) {
                        list = temp[temp.length - 1];
                    }
                    temp = params[2].split("#");
                    if(temp != null) {
                        type = temp[temp.length - 1];
                    }
                }
                break;
            case 4:
                if(params[0] != null && params[1] != null && params[2] != null && params[3] != null) {
                    pageid = params[0];
                    String[] temp = params[1].split("#");
                    if(temp != null) {
                        list = temp[temp.length - 1];
                    }
                    temp = params[2].split("#");
                    if(temp != null) {
                        type = temp[temp.length - 1];
                    }
                    // The fourth field is split only when it contains '#'. Otherwise it is used as
                    // is, so "9" and "x#9" both give c_id "9".
                    if(params[3].contains("#")) {
                        temp = params[3].split("#");
                        if(temp != null) {
                            id = temp[temp.length - 1];
                        }
                    } else {
                        id = params[3];
                    }
                }
                break;
        }

        // All four extras are always sent, defaults included, so the receiving activity always
        // gets every key.
        Intent intent = new Intent(context, MaskCameraActivity.class);
        intent.putExtra("c_page", pageid);
        intent.putExtra("c_list", list);
        intent.putExtra("c_type", type);
        intent.putExtra("c_id", id);
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);

    }


    /**
     * The c_page value repeats the dispatch code that leads here, 2001, so the target screen can
     * tell it was reached from a splash action.
     */
    public static void openGallery(Context context, boolean fromMain) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("c_page", "2001");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }



    /**
     * Reached with dispatch code 2002, which is also sent as c_page.
     */
    public static void openAlbum(Context context, boolean fromMain) {
        Intent intent = new Intent(context, AlbumPicActivity.class);
        intent.putExtra("c_page", "2002");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    /**
     * Reached with dispatch code 3001, which is also sent as c_page.
     */
    public static void openEdit(Context context, boolean fromMain) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("c_page", "3001");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    /**
     * 跳转到WEB
     *
     * @param context 上下文
     */
    public static void openWeb(Context context, boolean fromMain) {
        // Reached with dispatch code 4001. No URL extra is added here, only c_page and from_main.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("c_page", "4001");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    /**
     * Private helper, reachable only through handleSplashAction with code 7001.
     */
    private static void openStickerStore(Context context, boolean fromMain) {
        Intent intent = new Intent(context, StickerStoreActivity.class);
        intent.putExtra("c_page", "7001");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    /**
     * Reached with dispatch code 5001, which is also sent as c_page.
     */
    public static void openSettings(Context context, boolean fromMain) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("c_page", "5001");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    /**
     * Reached with dispatch code 5002, which is also sent as c_page.
     */
    public static void openFeedback(Context context, boolean fromMain) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("c_page", "5002");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }




    /**
     * Reached with code 1010. It starts MainActivity as a new activity with the same two extras as
     * the other helpers.
     */
    public static void openMain(Context context, boolean fromMain) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("c_page", "1010");
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }




    /**
     * The same steps run for eventOne, eventTwo and eventThree. The show-where values are stored
     * under keys ending in 1, 2 and 3, and the click events are tagged "one", "two" and "three".
     * data.gpPopupWindow and its three event objects are read without null checks, so the caller
     * must supply them. A non-numeric show-where value throws NumberFormatException out of this
     * method. Any groups not yet handled are then left unsaved.
     */
    public static void saveGpPopupConfig(Context context, GPDialogContentData data) {

        // The show count goes to AppDialogs, not to GpPopupPrefs, so it is kept apart from the
        // per-event preferences below.
        AppDialogs.setShowCounts(data.gpPopupWindow.basic.getShowCounts());
        String eventOneTakePhoto = data.gpPopupWindow.eventOne.getClick_takephoto();
        String eventOneBeauty = data.gpPopupWindow.eventOne.getClick_beaty();
        String eventOneSticker = data.gpPopupWindow.eventOne.getClick_stick();
        String eventOneFilter = data.gpPopupWindow.eventOne.getClick_filter();
        String eventOneGallery = data.gpPopupWindow.eventOne.getClick_gallay();
        String eventOneEdit = data.gpPopupWindow.eventOne.getClick_edit();
        String eventOneShowWhere = data.gpPopupWindow.eventOne.getShow_where();
        String eventOneShowWhereAdd = data.gpPopupWindow.eventOne.getShow_where_add();
        // An empty value skips the write, so the earlier stored value for that key stays in
        // effect.
        if (!TextUtils.isEmpty(eventOneShowWhereAdd)) {
            GpPopupPrefs.putInt(context, "gp_pop_show_where_add1", Integer.valueOf(eventOneShowWhereAdd));
        }
        if (!TextUtils.isEmpty(eventOneShowWhere)) {
            GpPopupPrefs.putInt(context, "gp_pop_show_where1", Integer.valueOf(eventOneShowWhere));
        }
        GpPopupPrefs.saveClickEvents(context, eventOneTakePhoto, eventOneBeauty, eventOneSticker, eventOneFilter, eventOneGallery, eventOneEdit,"one");

        String eventTwoTakePhoto = data.gpPopupWindow.eventTwo.getClick_takephoto();
        String eventTwoBeauty = data.gpPopupWindow.eventTwo.getClick_beaty();
        String eventTwoSticker = data.gpPopupWindow.eventTwo.getClick_stick();
        String eventTwoFilter = data.gpPopupWindow.eventTwo.getClick_filter();
        String eventTwoGallery = data.gpPopupWindow.eventTwo.getClick_gallay();
        String eventTwoEdit = data.gpPopupWindow.eventTwo.getClick_edit();
        String eventTwoShowWhere = data.gpPopupWindow.eventTwo.getShow_where();
        String eventTwoShowWhereAdd = data.gpPopupWindow.eventTwo.getShow_where_add();
        if (!TextUtils.isEmpty(eventTwoShowWhereAdd)) {
            GpPopupPrefs.putInt(context, "gp_pop_show_where_add2", Integer.valueOf(eventTwoShowWhereAdd));
        }
        if (!TextUtils.isEmpty(eventTwoShowWhere)) {
            GpPopupPrefs.putInt(context, "gp_pop_show_where2", Integer.valueOf(eventTwoShowWhere));
        }
        GpPopupPrefs.saveClickEvents(context, eventTwoTakePhoto, eventTwoBeauty, eventTwoSticker, eventTwoFilter, eventTwoGallery, eventTwoEdit,"two");

        String eventThreeTakePhoto = data.gpPopupWindow.eventThree.getClick_takephoto();
        String eventThreeBeauty = data.gpPopupWindow.eventThree.getClick_beaty();
        String eventThreeSticker = data.gpPopupWindow.eventThree.getClick_stick();
        String eventThreeFilter = data.gpPopupWindow.eventThree.getClick_filter();
        String eventThreeGallery = data.gpPopupWindow.eventThree.getClick_gallay();
        String eventThreeEdit = data.gpPopupWindow.eventThree.getClick_edit();
        String eventThreeShowWhere = data.gpPopupWindow.eventThree.getShow_where();
        String eventThreeShowWhereAdd = data.gpPopupWindow.eventThree.getShow_where_add();
        if (!TextUtils.isEmpty(eventThreeShowWhereAdd)) {
            GpPopupPrefs.putInt(context, "gp_pop_show_where_add3", Integer.valueOf(eventThreeShowWhereAdd));
        }
        if (!TextUtils.isEmpty(eventThreeShowWhere)) {
            GpPopupPrefs.putInt(context, "gp_pop_show_where3", Integer.valueOf(eventThreeShowWhere));
        }
        GpPopupPrefs.saveClickEvents(context, eventThreeTakePhoto, eventThreeBeauty, eventThreeSticker, eventThreeFilter, eventThreeGallery, eventThreeEdit,"three");



    }

    /**
     * The request runs off the calling thread through ThreadUtils. The application context is used
     * because no Context is passed in. A null response or null data saves nothing. Exceptions
     * thrown by saveGpPopupConfig are not caught inside this runnable.
     */
    public static void fetchGpDialogContents() {

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                GPDialogContentResponseBean gpContent = GPDialogContentMgmt.getGPDialogContents();

                if (gpContent != null && gpContent.data != null) {
                    saveGpPopupConfig(HiApplication.getContext(), gpContent.data);
                }
            }
        });

    }



    /**
     * The splash response is fetched and its settings are written to preferences in a fixed order
     * inside one try block. A bad value, such as a non-numeric count, throws and stops every step
     * after it. The image is downloaded, and its counters reset, only when the server's updateTime
     * differs from the one stored last.
     */
    public static void cacheSplashContent() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SplashContentResponseBean splashContent = SplashContentMgmt.getSplashContent();
                if(splashContent != null && splashContent.data != null) {
                    String updateTime = splashContent.data.getUpdateTime();
                    String skipDisplaySwitch = splashContent.data.getSkipDisplaySwitch();
                    String endTime = splashContent.data.getEndTime();
                    String clickTimes = splashContent.data.getClickTimes();
                    String displayTimes = splashContent.data.getDisplayTimes();

                    String firstDisplayTime = splashContent.data.getFirstDisplayTime();
                    String displayTime = splashContent.data.getDisplayTime();

                    // Each field is written only when present, so a missing field leaves the
                    // earlier cached value in place.
                    try {
                        if(!TextUtils.isEmpty(splashContent.data.getSkipUrl())) {
                            PreferenceUtils.putString(HiApplication.getContext(),"splash_skipurl", splashContent.data.getSkipUrl());
                        }

                        if(!TextUtils.isEmpty(splashContent.data.getPageId())) {
                            PreferenceUtils.putString(HiApplication.getContext(),"splash_pageid", splashContent.data.getPageId());
                        }

                        // Display times are stored only when positive. "0" or "-1" keep the
                        // previous value, while an empty string throws and ends the block.
                        if(firstDisplayTime != null && Integer.valueOf(firstDisplayTime) > 0) {
                            PreferenceUtils.putInt(HiApplication.getContext(),"firstDisplayTime", Integer.valueOf(firstDisplayTime));
                        }

                        if(displayTime != null && Integer.valueOf(displayTime) > 0) {
                            PreferenceUtils.putInt(HiApplication.getContext(),"displayTime", Integer.valueOf(displayTime));
                        }

                        // DateUtils turns endTime into a millisecond string, which is parsed into
                        // the long stored under "end_time". A result that does not parse throws
                        // and skips the remaining steps.
                        if(endTime != null) {
                            long endTimeMillis = Long.parseLong(DateUtils.toMillisString(endTime));
                            PreferenceUtils.putLong(HiApplication.getContext(),"end_time", endTimeMillis);
                        }

                        // Unlike the display times, these counts have no positivity check, so a
                        // server value of "0" overwrites the stored limit.
                        if(clickTimes != null) {
                            PreferenceUtils.putInt(HiApplication.getContext(),"splash_internet_counts", Integer.valueOf(clickTimes));
                        }

                        if(displayTimes != null) {
                            PreferenceUtils.putInt(HiApplication.getContext(),"splash_internet_displays", Integer.valueOf(displayTimes));
                        }

                        if(skipDisplaySwitch != null) {
                            PreferenceUtils.putInt(HiApplication.getContext(),"splash_internet_skipdisplays",
                                    Integer.valueOf(skipDisplaySwitch));
                        }

                        // The last applied update time is kept in a separate "hawk" preferences
                        // file under "updataTime", not through PreferenceUtils.
                        SharedPreferences preferences = HiApplication.getContext().getSharedPreferences("hawk", Context.MODE_PRIVATE);

                        // With nothing stored the default is "0", so any other updateTime triggers
                        // a download. For example, a stored "5" and a server value of "6" fetch
                        // the image again, while "6" and "6" skip it. A null updateTime never
                        // equals the stored string, so it also downloads.
                        if (!preferences.getString("updataTime", "0").equals(updateTime) &&
                                !TextUtils.isEmpty(splashContent.data.getUrl())) {
                            byte[] bytes = FileUtils.downloadBytes(splashContent.data.getUrl());
                            if (bytes != null) {
                                Bitmap mNewBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (mNewBitmap != null) {
                                    // These writes run only after the bytes decode to a Bitmap.
                                    // The saved image then replaces the old one, and both counters
                                    // restart at zero for it.
                                    PreferenceUtils.putBoolean(HiApplication.getContext(), "splash_time_number", true);
                                    FileUtils.saveBitmap(HiApplication.getContext(), "splash_img", mNewBitmap);
                                    PreferenceUtils.putInt(HiApplication.getContext(),"splash_show_counts", 0);
                                    PreferenceUtils.putInt(HiApplication.getContext()," click_counts", 0);
                                }
                            }
                            // The new updateTime is recorded even when the download or decode
                            // failed, so that update is not fetched again. commit writes
                            // synchronously, which is acceptable on this background thread.
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("updataTime", updateTime);
                            edit.commit();
                        }
                    } catch (Exception e) {
                        // As in handleSplashAction, the error is printed only in debug mode.
                        // Preferences already written before the failure stay written.
                        if(NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                }
            }

        });
    }
}
