/*
 * Keeps the camera screen's current capture settings (sticker, filter, collage, flash, timer,
 * frame, exposure, video length) in public fields that callers update, and sends them as analytics
 * events to EventTracker and FacebookStatistics when a photo, video or GIF is taken or a page or
 * mode is shown. It also receives download status events: a completed mask download is installed
 * on the "io" task runner, a completed frame is imported directly, and in every case that passes
 * the category filter a MaterialEvent is published through NotificationCenter. A third group of
 * methods applies beauty values and a filter to a CameraDisplay and keeps a FilterViewPagerLayout
 * in step. Values come from a BeautyJson when its status flag is 1 and from stored preferences
 * otherwise. filterId is shared state: the constructor and applyBeautyAndFilter set it, and
 * applyStoredFilter and the photo reports read it.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.cameralib.BurstConfig;
import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.FilterLookup;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.cameralib.utils.LocaleUtils;
import com.zalvilor.android.cameralib.utils.NetworkUtils;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.BeautyJson;
import com.zalvilor.android.hicamera.bean.FilterBean;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.home.UserTypeTracker;
import com.zalvilor.android.hicamera.db.camera.FilterDao;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.view.BeautyLayout;
import com.zalvilor.android.hicamera.view.filter.FilterViewPagerLayout;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.ralsadex.framework.notification.NotificationCenter;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CaptureStatsReporter {

    /**
     * Used for every tracking call and for filter file and database lookups.
     */
    private Context context;

    // 主页
    public String timedType = "funcam_bar_time_close";
    /**
     * These defaults are reported unchanged in photo and video stats until a caller assigns new
     * values.
     */
    public String flashMode = "noFlash";
    public String transposeType = "1";
    // 拍照
    public String funcamId = "";
    public String funcamType = "";
    public String filterId = "";
    public String exposureType = "";
    public String collageType = "";
    /**
     * Sent as the frame id in both photo and video stats.
     */
    public String frameId = "4/3";
    // 拍摄视频
    public String videoLength = "";
    /**
     * Reset at the start of each reportTakePhoto call, so it only reflects the panels seen during
     * the latest call.
     */
    private boolean anyLayoutVisible = false;
    public String lastSource;

    /**
     * Restores the last filter id saved in HomePageConfig; when none is saved, it picks the locale
     * default and saves it, so the next instance finds a stored value.
     */
    public CaptureStatsReporter(Context context) {
        this.context = context;
        String filterName = HomePageConfig.getHawkCameraFilter();
        if (!TextUtils.isEmpty(filterName)) {
            filterId = filterName;
        } else {
            filterId = getDefaultFilter();
            HomePageConfig.setHawkCameraFilter(filterId);
        }
    }

    /**
     * Handles one download status change. The extra string is split into fields: field 0 holds a
     * numeric category and field 2 is passed to the mask or frame installer.
     */
    public void onDownloadEvent(WinkEvent winkEvent) {
        final DownloadInfo info = winkEvent.entity;
        if (info == null) {
            return;
        }
        int status = info.getState();
        int category = -1;
        String extra = info.getExtra();
        final String[] strs = SeparatedValues.split(extra);

        // Events without extra data, or whose extra cannot be split, are dropped without
        // publishing anything.
        if (TextUtils.isEmpty(extra) || strs == null) {
            return;
        }

        // A first field that is not all digits leaves category at -1, which the range check below
        // rejects.
        if (TextUtils.isDigitsOnly(strs[0])) {
            category = Integer.parseInt(strs[0]);
        }
        // categories of 4 and above are shifted back and flagged with mode 1
        int mode = 0;
        // Example: a first field of "5" becomes category 1 with mode 1, and a first field of "4"
        // becomes category 0 with mode 1.
        if (category >= 4) {
            category = category - 4;
            mode = 1;
        }
        // Only categories 0 and 1 go on, whether or not the download finished; anything else is
        // ignored silently.
        if (category != 0 && category != 1) {
            return;
        }
        if (status == DownloadState.completed.getValue()) {
            // Category 0 is installed from the downloaded file on the "io" runner, so publishing
            // and task deletion happen later on that thread.
            if (category == 0) {
                final File file = new File(info.getFilePath());
                // The anonymous Runnable can only capture effectively final locals, and mode and
                // category are reassigned above, so final copies are taken here.
                final int modeCopy = mode;
                final int categoryCopy = category;
                BaseTaskRunner.getInstance().execute("io", new Runnable() {

                    @Override
                    public void run() {
                        // When the install fails, the entity's state is set to stopped before the
                        // event is built, so listeners see a stopped download rather than a
                        // completed one.
                        if (!MaskFileManager.installMaskFile(file, strs[2])) {
                            winkEvent.entity.setState(DownloadState.stopped.getValue());
                        }
                        MaterialEvent materialEvent =
                                buildMaterialEvent(categoryCopy, winkEvent.entity);
                        materialEvent.mode = modeCopy;
                        NotificationCenter.defaultCenter().publish(materialEvent);
                        // The download task is deleted only after the event has been published, so
                        // listeners still get the entity.
                        DownloadManager2.getInstance().deleteTask(info.getKey(), true);
                    }
                });
            } else if (category == 1) {
                // Category 1 is imported on the calling thread. A failure is reported the same
                // way, by switching the state to stopped before publishing.
                if (!MaskFileManager.importFrame(info.getFilePath(), strs[2])) {
                    winkEvent.entity.setState(DownloadState.stopped.getValue());
                }
                NotificationCenter.defaultCenter().publish(buildMaterialEvent(category,
                        winkEvent.entity));
                DownloadManager2.getInstance().deleteTask(info.getKey(), true);
            } else {
                NotificationCenter.defaultCenter().publish(buildMaterialEvent(category,
                        winkEvent.entity));
            }

        } else {
            // Progress and other non-completed states are forwarded with their category; mode is
            // not assigned on this path.
            NotificationCenter.defaultCenter().publish(buildMaterialEvent(category,
                    winkEvent.entity));
        }
    }

    /**
     * Wraps the download entity in a fresh status-changed WinkEvent and tags it with the category
     * and the fixed action value 3.
     */
    private MaterialEvent buildMaterialEvent(int category, DownloadInfo info) {
        MaterialEvent event = new MaterialEvent();
        event.category = category;
        event.action = 3;
        event.winkEvent = WinkEvent.statusChanged(info, null);
        return event;
    }

    /**
     * The beauty levels come from the stored BeautySPData values, not from a BeautyJson. Each
     * group of values is sent twice with the same keys: as a map to EventTracker and as a Bundle
     * to FacebookStatistics.
     */
    public void reportPhotoStats(FilterViewPagerLayout filterPagerLayout, boolean isImportFilter) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("st_photo_beau_smooth_type", String.valueOf(BeautySPData.getSmoothValue()));
        params.put("st_photo_beau_slim_type", String.valueOf(BeautySPData.getFaceValue()));
        params.put("st_photo_beau_enlarge_type", String.valueOf(BeautySPData.getEyeValue()));
        params.put("st_photo_beau_white_type", String.valueOf(BeautySPData.getWhiteValue()));
        params.put("st_photo_beau_rosy_type", String.valueOf(BeautySPData.getRuddyValue()));
        params.put("st_photo_beau_auto_type",String.valueOf(BeautySPData.getBeautyLev()));
        EventTracker.getInstance().trackEventWithParams(context, "st_photo_beau_type", params);

        Bundle bundle = new Bundle();
        bundle.putString("st_photo_beau_smooth_type", String.valueOf(BeautySPData.getSmoothValue()));
        bundle.putString("st_photo_beau_slim_type", String.valueOf(BeautySPData.getFaceValue()));
        bundle.putString("st_photo_beau_enlarge_type", String.valueOf(BeautySPData.getEyeValue()));
        bundle.putString("st_photo_beau_white_type", String.valueOf(BeautySPData.getWhiteValue()));
        bundle.putString("st_photo_beau_rosy_type", String.valueOf(BeautySPData.getRuddyValue()));
        bundle.putString("st_photo_beau_auto_type",String.valueOf(BeautySPData.getBeautyLev()));
        FacebookStatistics.logEventWithBundle(context,"st_photo_beau_type", bundle);

        HashMap<String, String> photoParams = new HashMap<String, String>();
        photoParams.put("st_photo_funcam_id", funcamId);
        photoParams.put("st_photo_funcam_type", funcamType);
        // Without a filter pager, the filter id key is left out of the event instead of being sent
        // empty.
        if (filterPagerLayout != null) {
            photoParams.put("st_photo_filter_id", filterPagerLayout.getFilterType());
        }
        photoParams.put("st_photo_frame_id", frameId);
        photoParams.put("st_photo_collage_type", collageType);
        photoParams.put("st_photo_flash", flashMode);
        photoParams.put("st_photo_timed_type", timedType);
        photoParams.put("st_photo_exposure_type", exposureType);
        photoParams.put("st_photo_transpose_type", transposeType);
        EventTracker.getInstance().trackEventWithParams(context, "st_photo_type", photoParams);

        Bundle photoBundle = new Bundle();
        photoBundle.putString("st_photo_funcam_id", funcamId);
        photoBundle.putString("st_photo_funcam_type", funcamType);
        if (filterPagerLayout != null) {
            photoBundle.putString("st_photo_filter_id", filterPagerLayout.getFilterType());
        }
        photoBundle.putString("st_photo_frame_id", frameId);
        photoBundle.putString("st_photo_collage_type", collageType);
        photoBundle.putString("st_photo_flash", flashMode);
        photoBundle.putString("st_photo_timed_type", timedType);
        photoBundle.putString("st_photo_exposure_type", exposureType);
        photoBundle.putString("st_photo_transpose_type", transposeType);
        FacebookStatistics.logEventWithBundle(context, "st_photo_type", photoBundle);

        // This event reports the locale's default filter style, not the filter in use. It fires
        // when there is no pager or the filter was not imported, and it can fire in the same call
        // as the current-filter event below.
        if (filterPagerLayout == null || !isImportFilter) {
            String defaultFilter = LocaleUtils.getDefaultFilterStyle();
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("filter_id", defaultFilter);
            FacebookStatistics.logEventWithParams(context,
                    "st_takephoto_filters_default", eventParams);
        }

        // Reports the pager's current filter only when the pager exists and has a non-empty filter
        // type.
        if (filterPagerLayout != null && !TextUtils.isEmpty(filterPagerLayout.getFilterType())) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("filter_id", filterPagerLayout.getFilterType());
            FacebookStatistics.logEventWithParams(context,
                    "st_takephoto_filters", eventParams);
        }

        // A sticker event is sent only when a sticker id has been set.
        if (!TextUtils.isEmpty(funcamId)) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("sticker_id", funcamId);
            FacebookStatistics.logEventWithParams(context,
                    "st_takephoto_stickers", eventParams);
        }
    }

    /**
     * Each visible panel reports its own user-type event, so funcam, filter and beauty can all
     * fire for one photo. The home event fires only when none of them is visible, and the general
     * take-photo event always fires with photoType.
     */
    public void reportTakePhoto(RelativeLayout funcamLayout, FilterViewPagerLayout filterPagerLayout,
                                BeautyLayout beautyLayout, String photoType) {
        anyLayoutVisible = false;
        if (funcamLayout != null && funcamLayout
                .getVisibility() == View.VISIBLE) {
            // 拍照的时候显示funcam
            UserTypeTracker.reportUserType(context,"st_funcam_takephoto");
            anyLayoutVisible = true;
        }
        if (filterPagerLayout != null && filterPagerLayout
                .getVisibility() == View.VISIBLE) {
            // 拍照的时候显示filter
            UserTypeTracker.reportUserType(context,"st_filter_takephoto");
            anyLayoutVisible = true;
        }
        if (beautyLayout != null && beautyLayout.getVisibility() ==
                View.VISIBLE) {
            // 拍照的时候显示beauty
            UserTypeTracker.reportUserType(context,"st_beau_takephoto");
            anyLayoutVisible = true;
        }
        if (!anyLayoutVisible) {
            // 主页拍照
            UserTypeTracker.reportUserType(context, "st_home_takephoto");
        }
        UserTypeTracker.reportUserTypeWithMode(context,"st_takephoto", photoType);
    }

    /**
     * Maps the chosen template's icon resource to a collage type string, keeps it for the next
     * photo report, and tracks a matching event.
     */
    public void onCollageSelected(BurstConfig burstConfig) {
        switch (burstConfig.iconRes) {
            case R.drawable.icon_template_1_1_1_2:
                collageType = "st_photo_collage_11_h2";
                EventTracker.getInstance().trackEvent(context, "st_collage_11_h2");
                break;
            case R.drawable.icon_template_1_1_2_1:
                collageType = "st_photo_collage_11_v2";
                EventTracker.getInstance().trackEvent(context, "st_collage_11_v2");
                break;
            case R.drawable.icon_template_1_1_2_2:
                collageType = "st_photo_collage_11_h4";
                EventTracker.getInstance().trackEvent(context, "st_collage_11_h4");
                break;
            case R.drawable.icon_template_1_1_3_3:
                collageType = "st_photo_collage_11_9";
                EventTracker.getInstance().trackEvent(context, "st_collage_11_9");
                break;
            case R.drawable.icon_template_1_1_4_1:
                collageType = "st_photo_collage_11_v4";
                EventTracker.getInstance().trackEvent(context, "st_collage_11_v4");
                break;
            case R.drawable.icon_template_3_4_1_2:
                collageType = "st_photo_collage_34_h2";
                EventTracker.getInstance().trackEvent(context, "st_collage_34_h2");
                break;
            case R.drawable.icon_template_3_4_2_1:
                collageType = "st_photo_collage_34_v2";
                EventTracker.getInstance().trackEvent(context, "st_collage_34_v2");
                break;
            case R.drawable.icon_template_3_4_2_2:
                collageType = "st_photo_collage_34_h4";
                EventTracker.getInstance().trackEvent(context, "st_collage_34_h4");
                break;
            case R.drawable.icon_template_3_4_3_3:
                collageType = "st_photo_collage_34_9";
                EventTracker.getInstance().trackEvent(context, "st_collage_34_9");
                break;
            case R.drawable.icon_template_3_4_4_1:
                collageType = "st_photo_collage_34_v4";
                EventTracker.getInstance().trackEvent(context, "st_collage_34_v4");
                break;

            // An unrecognised icon leaves collageType at its previous value and tracks nothing.
            default:
                break;
        }
    }

    // 进入相机主页
    public void reportMainPage(boolean newInstall) {
        // The new-install event fires only for new installs. After that exactly one network event
        // is tracked: Wi-Fi is checked first, then mobile, otherwise "no network". Connectivity is
        // queried through the application instance, not the stored context.
        if(newInstall){
            EventTracker.getInstance().trackEvent(context,"st_mainpage_pv_new");
            FacebookStatistics.logDebug(context,"st_mainpage_pv_new");
        }
        if(NetworkUtils.isWifiConnected(HiApplication.getInstance())){
            EventTracker.getInstance().trackEvent(context,"st_home_net_wifi");
        }else if(NetworkUtils.isMobileConnected(HiApplication.getInstance())){
            EventTracker.getInstance().trackEvent(context,"st_home_net_cellular");
        }else{
            EventTracker.getInstance().trackEvent(context,"st_home_net_no");
        }
    }

    /**
     * For video, every visible panel is tracked on its own and the generic shoot-video debug event
     * always follows. For GIFs, only the first visible panel, in the order funcam, filter, beauty,
     * is reported, and the plain GIF event is sent only when none is visible.
     */
    public void reportShootVideo(RelativeLayout funcamLayout,
                                 FilterViewPagerLayout filterPagerLayout,
                                 BeautyLayout beautyLayout, boolean isGif) {
        if (!isGif) {
            if (funcamLayout != null && funcamLayout
                    .getVisibility() == View.VISIBLE) {
                EventTracker.getInstance().trackEvent(context, "st_funcam_shootvideo");
                FacebookStatistics.logDebug(context,"st_funcam_shootvideo");
            }
            if (filterPagerLayout != null && filterPagerLayout
                    .getVisibility() == View.VISIBLE) {
                // 拍视频的时候显示filter
                EventTracker.getInstance().trackEvent(context, "st_filter_shootvideo");
                FacebookStatistics.logDebug(context,"st_filter_shootvideo");
            }
            if (beautyLayout != null && beautyLayout.getVisibility() ==
                    View.VISIBLE) {
                // 拍视频的时候显示beauty
                EventTracker.getInstance().trackEvent(context, "st_beau_shootvideo");
                FacebookStatistics.logDebug(context,"st_beau_shootvideo");
            }
            FacebookStatistics.logDebug(context, "st_shootvideo");
        } else {
            if (funcamLayout != null && funcamLayout
                    .getVisibility() == View.VISIBLE) {
                EventTracker.getInstance().trackEvent(context, "st_gif_funcam_recordgif");
                FacebookStatistics.logDebug(context,"st_gif_funcam_recordgif");
            } else if (filterPagerLayout != null && filterPagerLayout
                    .getVisibility() == View.VISIBLE) {
                // 录制gif的时候显示filter
                EventTracker.getInstance().trackEvent(context, "st_gif_filter_recordgif");
                FacebookStatistics.logDebug(context,"st_gif_filter_recordgif");
            } else if (beautyLayout != null && beautyLayout.getVisibility() ==
                    View.VISIBLE) {
                // 录制gif的时候显示beauty
                EventTracker.getInstance().trackEvent(context, "st_gif_beau_recordgif");
                FacebookStatistics.logDebug(context,"st_gif_beau_recordgif");
            } else {
                EventTracker.getInstance().trackEvent(context, "st_gif_recordgif");
                FacebookStatistics.logDebug(context,"st_gif_recordgif");
            }
        }
    }

    /**
     * Unlike the photo stats, the video parameters have no auto-beauty level, and the sticker
     * values are sent as a separate event. Both events go only to EventTracker.
     */
    public void reportVideoStats(FilterViewPagerLayout filterPagerLayout, boolean isGif) {
        HashMap<String, String> videoParams = new HashMap<String, String>();
        videoParams.put("st_video_length", videoLength);
        videoParams.put("st_video_beau_smooth_type", String.valueOf(BeautySPData.getSmoothValue()));
        videoParams.put("st_video_beau_slim_type", String.valueOf(BeautySPData.getFaceValue()));
        videoParams.put("st_video_beau_enlarge_type", String.valueOf(BeautySPData.getEyeValue()));
        videoParams.put("st_video_beau_white_type", String.valueOf(BeautySPData.getWhiteValue()));
        videoParams.put("st_video_beau_rosy_type", String.valueOf(BeautySPData.getRuddyValue()));
        if (filterPagerLayout != null) {
            videoParams.put("st_video_filter_id", filterPagerLayout.getFilterType());
        }
        videoParams.put("st_video_frame_id", frameId);
        videoParams.put("st_video_exposure_type", exposureType);
        videoParams.put("st_video_transpose_type", transposeType);

        HashMap<String, String> funcamParam = new HashMap<String, String>();
        funcamParam.put("st_video_funcam_id", funcamId);
        funcamParam.put("st_video_funcam_type_id", funcamType);
        // GIF recordings are always reported, together with a stop event, whatever videoLength
        // holds.
        if (isGif) {
            EventTracker.getInstance().trackEventWithParams(context,"st_gif_type", videoParams);
            EventTracker.getInstance().trackEventWithParams(context,"st_gif_funcam_type", funcamParam);
            EventTracker.getInstance().trackEvent(context, "st_gif_recordgif_stop");
        } else {
            // 时长为0，不报
            if (!TextUtils.isEmpty(videoLength) && !"0".equals(videoLength)) {
                // Example: videoLength "" or "0" sends nothing, while "12" sends both the video
                // and funcam events.
                EventTracker.getInstance().trackEventWithParams(context,"st_video_type", videoParams);
                EventTracker.getInstance().trackEventWithParams(context,"st_video_funcam_type", funcamParam);
            }
        }


    }

    /**
     * Each true flag overwrites the same "source" key, so the last one wins. For example, isVideo
     * and isPhoto both true gives "photo"; all false sends the event with no source.
     */
    public void reportHomeSource(boolean isSwap, boolean isVideo, boolean isPhoto) {
        Bundle bundle = new Bundle();
        if (isSwap) {
            bundle.putString("source", "swap");
        }
        if (isVideo) {
            bundle.putString("source", "video");
        }
        if (isPhoto) {
            bundle.putString("source", "photo");
        }
        FacebookStatistics.logEventWithBundle(context, "st_newhome", bundle);
    }

    public void reportNewShootVideo() {
        FacebookStatistics.logDebug(context, "st_new_shootvideo");
    }

    /**
     * The page-view reports in this group attach the user-type bundle from UserTypeTracker as
     * their parameters.
     */
    public void reportVideoPv() {
        FacebookStatistics.logEventWithBundle(context, "video_pv",
                UserTypeTracker.getUserTypeBundle());
    }

    public void reportSwapPv() {
        FacebookStatistics.logEventWithBundle(context, "swap_pv",
                UserTypeTracker.getUserTypeBundle());
    }

    public void reportMainPagePv() {
        FacebookStatistics.logEventWithBundle(context, "st_new_mainpage_pv", UserTypeTracker.getUserTypeBundle());
    }

    /**
     * The three mode reports share the "mode_change" event name and differ only in the mode_type
     * value.
     */
    public void reportSwapMode() {
        Bundle bundle = new Bundle();
        bundle.putString("mode_type", "swap");
        FacebookStatistics.logEventWithBundle(context, "mode_change", bundle);
    }

    public void reportPhotoMode() {
        Bundle bundle = new Bundle();
        bundle.putString("mode_type", "photo");
        FacebookStatistics.logEventWithBundle(context, "mode_change", bundle);
    }

    public void reportVideoMode() {
        Bundle bundle = new Bundle();
        bundle.putString("mode_type", "video");
        FacebookStatistics.logEventWithBundle(context, "mode_change", bundle);
    }

    /**
     * Beauty is applied first in every case. The filter from beautyJson is used only when its
     * filterStatus is 1 and its filterId is not blank. Otherwise filterId is reloaded from storage
     * and applyStoredFilter applies it.
     */
    public void applyBeautyAndFilter(Context context, BeautyJson beautyJson, CameraDisplay display,
                                     BeautyLayout beautyLayout, FilterViewPagerLayout filterPagerLayout) {
        applyBeauty(beautyJson, display);
        if (beautyLayout != null) {
            beautyLayout.setBeautyJson(beautyJson);
        }
        if (beautyJson != null && beautyJson.filterStatus == 1 &&
                !TextUtils.isEmpty(beautyJson.filterId)
                && beautyJson.filterId.trim().length() > 0) {
            FilterItem filterItem = null;
            // Ids ending in ".model" load a model file in filter mode 0. Any other id is resolved
            // to a FilterType and applied as a GPU filter in mode 1.
            if (beautyJson.filterId.endsWith(".model")) {
                // resource
                display.setFilterMode(0);
                display.setFilterModelPath(FilterModelUtils.getFilePath(context, beautyJson.filterId));
                filterItem = new FilterItem(0, 0, beautyJson.filterId);
            } else {
                // filter
                FilterType filterType = FilterType.fromValue(beautyJson.filterId);
                display.setFilterMode(1);
                display.setFilter(filterType, FilterLookup.createGpuFilter(filterType, context));
                filterItem = new FilterItem(0, 0, filterType);
            }
            // The stored intensity is a 0–100 integer; for example 70 becomes a strength of 0.7.
            float progress = ((float) beautyJson.filterRealValue) / 100;
            // Updating filterId here makes later photo reports and applyStoredFilter calls use the
            // BeautyJson filter.
            filterId = beautyJson.filterId;
            display.setFilterStrength(progress);
            if (filterPagerLayout != null && filterItem != null) {
                filterPagerLayout.setFilterIntensity(beautyJson.filterRealValue);
                filterPagerLayout.restoreFilter(beautyJson.filterType, filterItem, beautyJson.filterRealValue, beautyJson);
                filterPagerLayout.setFilterType(beautyJson.filterId);
            }
        } else {
            // If filterStatus is 1 but the id is blank, applyStoredFilter returns at once, so no
            // filter is applied even though filterId has been reloaded.
            filterId = HomePageConfig.getHawkCameraFilter();
            applyStoredFilter(context, display, filterPagerLayout, true, beautyJson);
        }
    }

    /**
     * Uses the BeautyJson values when beautyStatus is 1 and the stored BeautySPData values
     * otherwise, dividing each by 100 (for example 50 becomes 0.5).
     */
    public void applyBeauty(final BeautyJson beauty, CameraDisplay display) {
        float smoothProgress, eyeProgress, faceProgress, whiteProgress, ruddyProgress, smallFaceProgress;
        if (beauty != null && beauty.beautyStatus == 1) {
            smoothProgress = ((float) beauty.smoothValue) / 100;
            eyeProgress = ((float) beauty.eye) / 100;
            faceProgress = ((float) beauty.liftFace) / 100;
            whiteProgress = (float) beauty.white / 100;
            ruddyProgress = (float) beauty.ruddy / 100;
            smallFaceProgress = (float) beauty.smallFace / 100;
        } else {
            smoothProgress = ((float) BeautySPData.getSmoothValue()) / 100;
            eyeProgress = ((float) BeautySPData.getEyeValue()) / 100;
            faceProgress = ((float) BeautySPData.getFaceValue()) / 100;
            whiteProgress = (float) BeautySPData.getWhiteValue() / 100;
            ruddyProgress = (float) BeautySPData.getRuddyValue() / 100;
            // The stored fallback has no small-face value, so that parameter is reset to 0.
            smallFaceProgress = 0.0f;
        }

        // Each value is bound to a fixed numeric display key; swapping keys sends a value to a
        // different beauty parameter.
        display.setBeautyParam(3, smoothProgress);
        display.setBeautyParam(5, eyeProgress);
        display.setBeautyParam(6, faceProgress);
        display.setBeautyParam(4, whiteProgress);
        display.setBeautyParam(1, ruddyProgress);
        display.setBeautyParam(7, smallFaceProgress);
    }

    public void applyStoredFilter(Context context, CameraDisplay display,
                                  FilterViewPagerLayout mFilterViewPagerLayout, boolean isClick,
                                  BeautyJson beautyJson) {
        // Does nothing when a BeautyJson filter is active, so it cannot override a filter that
        // applyBeautyAndFilter has just set.
        if (beautyJson != null && beautyJson.filterStatus == 1) {
            return;
        }
        if (TextUtils.isEmpty(filterId)) {
            return;
        }
        // "filter_origin" turns filtering off and resets the filter index. The pager is refreshed
        // with the stored type and shown under the no-filter name.
        if ("filter_origin".equals(filterId)) {
            display.setFilterEnabled(false);
            display.setFilterIndex(0);
            // set no filter default name
            if (mFilterViewPagerLayout != null) {
                mFilterViewPagerLayout.updatePages(
                        HomePageConfig.getHawkCameraFilterType(), true);
                mFilterViewPagerLayout.setFilterType("filter_style_no.model");
            }
        } else {
            int type = HomePageConfig.getHawkCameraFilterType();
            // When the database has no progress record for this filter id, the intensity defaults
            // to 70, which is a strength of 0.7.
            int progress = 70;
            FilterBean filterBean = FilterDao.queryAllProgressInfo(context, filterId);
            if (filterBean != null) {
                progress = filterBean.progress;
            }
            FilterItem filterItem = null;
            // Uses the same split as applyBeautyAndFilter: ".model" ids load a model file in mode
            // 0, and other ids become GPU filters in mode 1.
            if (filterId.endsWith(".model")) {
                // resource
                display.setFilterMode(0);
                display.setFilterModelPath(FilterModelUtils.getFilePath(context, filterId));
                filterItem = new FilterItem(0, 0, filterId);
            } else {
                // filter
                FilterType filterType = FilterType.fromValue(filterId);
                display.setFilterMode(1);
                display.setFilter(filterType, FilterLookup.createGpuFilter(filterType, context));
                filterItem = new FilterItem(0, 0, filterType);
            }
            display.setFilterStrength(((float) progress) / 100);
            if (mFilterViewPagerLayout != null && filterItem != null) {
                mFilterViewPagerLayout.restoreFilter(type, filterItem, progress, null);
                mFilterViewPagerLayout.setFilterIntensity(progress);
                mFilterViewPagerLayout.setFilterType(filterId);
            }
        }
    }

    /**
     * Builds the same FilterItem as applyBeautyAndFilter would, without touching a display. It
     * returns null when filterStatus is not 1 or the id is blank.
     */
    public FilterItem createFilterConfig(final BeautyJson beautyJson) {
        FilterItem filterItem = null;
        if (beautyJson != null && beautyJson.filterStatus == 1 && !TextUtils
                .isEmpty(beautyJson.filterId)
                && beautyJson.filterId.trim().length() > 0) {
            if (beautyJson.filterId.endsWith(".model")) {
                // resource
                filterItem = new FilterItem(0, 0, beautyJson.filterId);
            } else {
                // filter
                FilterType filterType = FilterType.fromValue(beautyJson.filterId);
                filterItem = new FilterItem(0, 0, filterType);
            }
        }
        return filterItem;
    }

    /**
     * Five locale tags get the baby-pink model and every other tag gets the city model. A switch
     * on a String requires a non-null tag.
     */
    public String getDefaultFilter() {
        String defaultFilter = "filter_style_city.model";
        switch (LocaleUtils.getLocaleTag()) {
            case "hi_IN":
            case "es_PE":
            case "in_ID":
            case "th_TH":
            case "ar_IQ":
                defaultFilter = "filter_style_babypink.model";
                break;
            default:
                break;
        }
        return defaultFilter;
    }
}
