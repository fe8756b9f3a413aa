/*
 * Decides whether the mask preview screen shows an ad, using a show type and a show condition
 * fetched remotely and cached in shared preferences. loadPreViewAdCloudData fetches on a
 * background thread, stores the trimmed values through the setters and then signals the given
 * handler. isPreViewShowAd later reads the cached values and, for types other than "0" and "1",
 * matches the last character of the device's Android ID against the condition list. Until a fetch
 * stores something, the type defaults to "1", so the ad shows.
 */
package com.zalvilor.android.hicamera.camera.mask.data;

import android.content.ContentResolver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.api.SplashAdMgmt;
import com.zalvilor.android.hicamera.bean.SplashScreenAdResponseBean;
import com.zalvilor.android.hicamera.share.SharePrefs;
import com.ralsadex.framework.log.NLog;

import java.util.Arrays;

public class MaskAdData {


    /**
     * Message code posted to the caller's handler after cloud values are stored.
     */
    public static final int AD_APPEND = 110;


    /**
     * Empty or null input is ignored, so an empty cloud value keeps the previously cached one
     * instead of clearing it.
     */
    public static void setPreViewAdCloudType(String type) {
        if (!TextUtils.isEmpty(type)) {
            SharePrefs.putString2(HiApplication.getAppContext(), "ad_maskpreview_type", type);
        }
    }

    public static void setPreViewAdCloudData(String data) {
        if (!TextUtils.isEmpty(data)) {
            SharePrefs.putString2(HiApplication.getAppContext(), "ad_maskpreview_condition", data);
        }
    }


    public static String getPreViewAdCloudType() {
        return SharePrefs.getString2(HiApplication.getAppContext(), "ad_maskpreview_type", "1");
    }

    public static String getPreViewAdCloudData() {
        return SharePrefs.getString2(HiApplication.getAppContext(), "ad_maskpreview_condition", "");
    }

    public static void loadPreViewAdCloudData(final Handler handler) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SplashScreenAdResponseBean bean = SplashAdMgmt.fetchMaskPicAd();
                if (bean != null && bean.data != null && bean.data.advertise != null &&
                        bean.data.advertise.maskPicView != null) {
                    if (bean.data.advertise.maskPicView.adShowType != null) {
                        setPreViewAdCloudType(bean.data.advertise.maskPicView.adShowType.trim());
                    }

                    if (bean.data.advertise.maskPicView.adShowCondition != null) {
                        setPreViewAdCloudData(bean.data.advertise.maskPicView.adShowCondition.trim());
                    }

                    if (handler != null) {
                        // Sent 5000 ms after storing, and only when maskPicView was present, even
                        // if both of its fields were null.
                        handler.sendEmptyMessageDelayed(AD_APPEND, 5000);
                    }
                }
            }
        });
    }

    /**
     * Any exception, for example while reading the Android ID, is logged in debug builds and
     * leaves the result false.
     */
    public static boolean isPreViewShowAd() {
        boolean isShowAd = false;
        try {
            ContentResolver cr = HiApplication.getAppContext().getContentResolver();
            String androidId = Settings.Secure.getString(cr, "android_id");
            String type = getPreViewAdCloudType();
            String randomNumber = getPreViewAdCloudData();

            if (TextUtils.isEmpty(type) || "0".equalsIgnoreCase(type)) {
                isShowAd = false;
            } else if ("1".equalsIgnoreCase(type)) {
                isShowAd = true;
            } else {
                if (TextUtils.isEmpty(randomNumber)) {
                    isShowAd = false;
                } else {
                    // Entries are compared as-is after splitting on commas: with a condition of
                    // "a,3,f", an ID ending in "F" matches once lowercased, while an entry written
                    // as " 3" with a space never matches.
                    String[] numbers = randomNumber.split(",");

                    if (numbers == null || numbers.length <= 0 || TextUtils.isEmpty(androidId)) {
                        isShowAd = false;
                    } else {
                        // show the ad only to devices whose android id ends with one of the listed characters
                        String chr = androidId.substring(androidId.length() - 1, androidId.length());
                        isShowAd = Arrays.asList(numbers)
                                .contains(chr.toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return isShowAd;
    }


}
