/*
 * Static helpers that save and read a few values through SharePrefs with the application context:
 * a camera guide flag, and the name, age, phone, email and material name of an upload form. Each
 * value sits under its own fixed key, and every getter reads the key its setter writes.
 */
package com.zalvilor.android.tool.data;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.share.SharePrefs;

public class CommonSP {

    public static void setToolCameraGuide(boolean tip) {
        SharePrefs.putBoolean(HiApplication.getContext(), "tool_camera_guide", tip);
    }

    public static boolean getToolCameraGuide() {
        // Passes false as the default value for this key, which is written through putBoolean but
        // read through getBoolean2.
        return SharePrefs.getBoolean2(HiApplication.getContext(), "tool_camera_guide", false);
    }

    public static void setName(String name) {
        SharePrefs.putString2(HiApplication.getContext(), "tool_upload_name", name);
    }

    public static void setAge(String age) {
        SharePrefs.putString2(HiApplication.getContext(), "tool_upload_age", age);
    }

    public static void setPhone(String phone) {
        SharePrefs.putString2(HiApplication.getContext(), "tool_upload_phone", phone);
    }

    public static void setemail(String email) {
        SharePrefs.putString2(HiApplication.getContext(), "tool_upload_email", email);
    }

    public static String getName() {
        // Like the other string getters, passes an empty string as the default value.
        return SharePrefs.getString2(HiApplication.getContext(), "tool_upload_name", "");
    }

    public static String getAge() {
        return SharePrefs.getString2(HiApplication.getContext(), "tool_upload_age", "");
    }

    public static String getPhone() {
        return SharePrefs.getString2(HiApplication.getContext(), "tool_upload_phone", "");
    }

    public static String getEmail() {
        return SharePrefs.getString2(HiApplication.getContext(), "tool_upload_email", "");
    }

    public static void setMaterialName(String materialName) {
        SharePrefs.putString2(HiApplication.getContext(), "tool_upload_materialname", materialName);
    }

    public static String getMaterialName() {
        return SharePrefs.getString2(HiApplication.getContext(), "tool_upload_materialname", "");
    }

}
