/*
 * Sends one feedback report to the server and returns its parsed reply, turning failures inside
 * the request into a TaskException. submit builds a Retrofit client for the app's base URL and
 * packs the text fields and an optional zip into multipart parts. It then runs the call
 * synchronously and passes the body through AppConfig.checkResult. sanitize removes chars that
 * isValidXmlChar rejects from the free-form content before it is sent.
 */
package com.zalvilor.android.hicamera.setting.feedback.data;

import retrofit2.Response;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.FeedbackSubmitResponseBean;
import com.zalvilor.android.hicamera.setting.feedback.exception.TaskException;
import com.zalvilor.android.hicamera.util.ResourceUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackSubmitter {

    public static final int APP_TYPE = 17;

    public static final String TAG = FeedbackSubmitter.class.getSimpleName();

    /**
     * Blocks the calling thread on the network call, so it must run off the main thread.
     * appVersion, androidVersion and phoneModel must be non-null: their length() is called before
     * the try block, so a null raises NullPointerException rather than TaskException.
     */
    public FeedbackSubmitResponseBean submit(String fbItems, String content, String contactWay,
                                             String contact, String appVersion, String androidVersion, String phoneModel, File zipFile) throws TaskException {

        FeedbackApi api = new ApiClientFactory(
                HiApplication.getContext(), AppConfig.getBaseUrl()).getRetrofit().create(FeedbackApi.class);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("app", RequestBody.create(null, APP_TYPE + ""));
        map.put("fbItems", RequestBody.create(null, fbItems));
        map.put("content", RequestBody.create(null, sanitize(content)));
        map.put("contactWay", RequestBody.create(null, contactWay));
        map.put("contact", RequestBody.create(null, contact));
        // Longer values are cut to their first 16 characters, so "1.2.3-beta-build-12345" (22
        // chars) is sent as "1.2.3-beta-build".
        map.put("appVersion", RequestBody.create(null, appVersion.length() > 16 ? appVersion.substring(0, 16) : appVersion));
        map.put("androidVersion", RequestBody.create(null, androidVersion.length() > 16 ? androidVersion.substring(0, 16) : androidVersion));
        map.put("phoneModel", RequestBody.create(null, phoneModel.length() > 16 ? phoneModel.substring(0, 16) : phoneModel));

        if (zipFile.exists()) {
            // The key closes the name quote and appends a filename, so the part's
            // Content-Disposition reads name="zip"; filename="feedback.zip". A missing file sends
            // no zip part.
            map.put("zip\"; filename=\"feedback.zip", RequestBody.create(MediaType.parse("multipart/form-data"), zipFile));
        }

        retrofit2.Call<FeedbackSubmitResponseBean> call = api.submitFeedback(map);

        try {
            Response
                    <FeedbackSubmitResponseBean> response = call.execute();
            // A missing response or body is reported with the same resultIllegal key and localized
            // text as any other failure.
            if (response != null && response.body() != null) {
                return (FeedbackSubmitResponseBean) AppConfig.checkResult(response.body());
            } else {
                throw new TaskException(TaskException.TaskError.resultIllegal.toString(),
                        ResourceUtils.getString(R.string.main_exception_get_data_error));
            }
        } catch (SocketTimeoutException e) {
            // No message is set here; TaskException.getMessage derives the timeout text from the
            // key later.
            throw new TaskException(TaskException.TaskError.timeout.toString());
        } catch (TaskException e) {
            // Rethrown untouched so the generic catch below does not replace its key and message.
            // This clause has to come before catch (Exception).
            throw e;
        } catch (Exception e) {
            throw new TaskException(TaskException.TaskError.resultIllegal.toString(),
                    ResourceUtils.getString(R.string.main_exception_get_data_error));
        }
    }


    public String sanitize(String in) {
        int len = in.length();
        String out = in;
        for (int i = 0; i < len; i++) {
            final char c = out.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < len && Character.isLowSurrogate(out.charAt(i + 1))) {
                // Keep a complete surrogate pair and move past both halves.
                i++;
                continue;
            }
            if (!isValidXmlChar(c)) {
                // Drop the character and check the same index again.
                out = out.substring(0, i) + out.substring(i + 1, len);
                i--;
                len--;
            }
        }
        return out;
    }

    /**
     * Accepts NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate
     * halves (0xD800–0xDFFF), the other control characters and 0xFFFE–0xFFFF return false.
     */
    private static boolean isValidXmlChar(char c) {
        return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }
}
