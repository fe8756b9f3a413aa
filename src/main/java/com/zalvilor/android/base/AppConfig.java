/*
 * Supplies the portal base URL, which is resolved once and then cached, and hands the same value
 * out under several getter names. It also builds the material page URL from that base plus device
 * and app query parameters. It checks server response beans, which pass through unchanged when
 * their code is "0" and raise a TaskException otherwise.
 */
package com.zalvilor.android.base;

import android.content.Context;

import com.zalvilor.android.base.bean.BaseBean;
import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.cameralib.utils.DeviceLocaleInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.feedback.bean.UpdateResponseBean;
import com.zalvilor.android.hicamera.setting.feedback.exception.TaskException;

public class AppConfig {

    private static final String TEST_BASE_URL = "http://staging.portal.example/";

    private static final String PORTAL_BASE_URL = "https://portal.example/";

    private static final String FEEDBACK_URL = "https://feedback.example/";
    private static final String FEEDBACK_URL_ALT = "https://feedback.example/";



    /**
     * The portal's base URL: read from the setting R.string.portal_base_url when first asked;
     * tests and tries point it at a server on this machine.
     */
    public static String baseUrl;

    /**
     * The first call fixes the value for good. If no application context exists yet, the
     * PORTAL_BASE_URL constant is cached instead, and the string resource is never read
     * afterwards.
     */
    public static String getPortalBaseUrl() {
        if (baseUrl == null) {
            Context context = BaseApplication.getContext();
            baseUrl = context != null ? context.getString(R.string.portal_base_url) : PORTAL_BASE_URL;
        }
        return baseUrl;
    }

    /**
     * This getter and the four after it all return the cached portal base URL from
     * getPortalBaseUrl.
     */
    public static String getBaseUrl() {
        return getPortalBaseUrl();
    }

    public static String get() {
        return getPortalBaseUrl();
    }

    public static String getHost() {
        return getPortalBaseUrl();
    }

    public static String getConfig() {
        return getPortalBaseUrl();
    }

    public static String getInstance() {
        return getPortalBaseUrl();
    }

    public static String getUrl(Context context) {
        return buildMaterialUrl(context);
    }

    /**
     * Both checkResult and parseBody only delegate to checkResponse.
     */
    public static <T> T checkResult(T response) throws TaskException {
        return checkResponse(response);
    }

    public static <T> T parseBody(T response) throws TaskException {
        return checkResponse(response);
    }

    public static String getFeedbackBaseUrl() {
        return FEEDBACK_URL;
    }

    /**
     * A null response, or any object that is not a BaseBean, is returned as is. A BaseBean whose
     * code is anything but "0" throws, and a null code throws too, because "0".equals(null) is
     * false.
     */
    public static <T> T checkResponse(T response) throws TaskException {
        if (response instanceof BaseBean) {

            BaseBean responseBean = (BaseBean) response;

            if (!"0".equals(responseBean.code)) {

                // An UpdateResponseBean gets an exception built from its code as an error key; a
                // null code becomes the key "null". Other beans carry their own code and message.
                if (responseBean instanceof UpdateResponseBean) {
                    throw TaskException.fromErrorKey(String.valueOf(responseBean.code));
                }

                throw new TaskException(responseBean.code, responseBean.message);
            }
        }

        return response;
    }

    /**
     * The base URL must end with "/" for "material.html" to join correctly. The result looks like
     * base + "material.html?language=..&channel=..&packageName=..&versionCode=..&isredirect=1".
     */
    public static String buildMaterialUrl(Context context) {

        StringBuilder url = new StringBuilder();

        url.append(getPortalBaseUrl())
                .append("material.html")
                .append("?language=").append(DeviceLocaleInfo.getLanguage(context))
                .append("&channel=").append(DeviceLocaleInfo.getChannel())
                .append("&packageName=").append(DeviceLocaleInfo.getPackageName())
                .append("&versionCode=").append(String.valueOf(DeviceLocaleInfo.getVersionCode()))
                .append("&isredirect=1");

        return url.toString();
    }
}
