/*
 * Sends a material entry to the submit endpoint as one multipart request: text fields for the
 * person and activity, plus zip, preview and optional icon files. The call runs through execute,
 * so it blocks the calling thread until the server answers. Failures become TaskException:
 * timeouts as timeout, missing bodies and any other error as resultIllegal with a localized
 * message.
 */
package com.zalvilor.android.tool.network;

import retrofit2.Call;
import retrofit2.Response;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.setting.feedback.exception.TaskException;
import com.zalvilor.android.hicamera.util.ResourceUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MaterialUploadMgmt {

    public static MaterialResponseBean submitMaterial(String activityId,
                                                      String name,
                                                      String age,
                                                      String phone,
                                                      String email,
                                                      File zipFile,
                                                      File previewFile,
                                                      File iconFile) throws TaskException {
        MaterialResponseBean bean = null;
        ApiClientFactory clientFactory = new ApiClientFactory(HiApplication.getContext(),
                AppConfig.getConfig());
        MaterialUploadApi api = clientFactory.getRetrofit().create(MaterialUploadApi.class);
        Map<String, RequestBody> map = new HashMap<>();
        // Concatenating with "" sends a null name as the text null, while the other text fields
        // are passed unchanged; a null media type leaves these parts without a content type.
        map.put("name", RequestBody.create(null, "" + name));
        map.put("age", RequestBody.create(null, age));
        map.put("phone", RequestBody.create(null, phone));
        map.put("email", RequestBody.create(null, email));
        map.put("activityId", RequestBody.create(null, activityId));
        // zipFile and previewFile must be non-null; a file missing on disk is left out of the
        // request instead of failing it.
        if (zipFile.exists()) {
            // The key smuggles a filename into the Content-Disposition header Retrofit builds from
            // it, so the server receives this part as a file named zipFile.zip.
            map.put("zipFile\"; filename=\"zipFile.zip",
                    RequestBody.create(MediaType.parse("multipart/form-data"), zipFile));
        }
        if (previewFile.exists()) {
            map.put("previewFile\"; filename=\"previewFile.jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), previewFile));
        }
        if (iconFile != null && iconFile.exists()) {
            map.put("iconFile\"; filename=\"icon.png",
                    RequestBody.create(MediaType.parse("multipart/form-data"), iconFile));
        }

        Call<MaterialResponseBean> call = api.submitMaterial(map);
        try {
            Response<MaterialResponseBean> response = call.execute();
            // Retrofit gives a null body for non-2xx responses, so HTTP errors also land in the
            // else branch.
            if (response != null && response.body() != null) {
                bean = AppConfig.parseBody(response.body());
            } else {
                throw new TaskException(TaskException.TaskError.resultIllegal.toString(),
                        ResourceUtils.getString(R.string.main_exception_get_data_error));
            }
        } catch (SocketTimeoutException e) {
            throw new TaskException(TaskException.TaskError.timeout.toString());
        } catch (TaskException e) {
            throw e;
        } catch (Exception e) {
            throw new TaskException(TaskException.TaskError.resultIllegal.toString(),
                    ResourceUtils.getString(R.string.main_exception_get_data_error));
        }


        return bean;
    }
}
