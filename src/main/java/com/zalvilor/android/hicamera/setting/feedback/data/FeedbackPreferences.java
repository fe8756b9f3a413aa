/*
 * Keeps an unsent feedback draft in the private SharedPreferences file "feedback", with every
 * field, including the send-log choice, stored as a string. saveDraft writes all five fields in
 * one editor. Each getter reopens the same file through the application context and reads one key.
 * resetPreferences wipes the draft but keeps the log choice and the contact email. The object
 * holds no state of its own, so any instance reads and writes the same data.
 */
package com.zalvilor.android.hicamera.setting.feedback.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;

public class FeedbackPreferences {
    private static final String PREFS_NAME = "feedback";

    private static final String KEY_SELECTED_ITEMS = "feedbackSelectedItems_v2";
    private static final String KEY_ADD_QUESTION = "addQuestion";
    private static final String KEY_IMAGE_URI_LIST = "imageUriList";
    private static final String KEY_EMAIL = "email";

    // Can send user's log
    private static final String KEY_CAN_SEND_LOG = "canSendLogString";

    private static final String TAG = FeedbackPreferences.class.getSimpleName();

    /**
     * All five keys are written in one edit. Passing null to putString removes that key, so a null
     * argument makes its getter return the default afterwards.
     */
    public void saveDraft(String selectedItems, String addQuestion, String imageUriList,
                          String email, String canSendLogString) {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_SELECTED_ITEMS, selectedItems);
        edit.putString(KEY_ADD_QUESTION, addQuestion);
        edit.putString(KEY_IMAGE_URI_LIST, imageUriList);
        edit.putString(KEY_EMAIL, email);
        edit.putString(KEY_CAN_SEND_LOG, canSendLogString);
        PreferenceUtils.applyEditor(edit);
    }

    /**
     * Returns an empty string when nothing is stored; getImageUriList, getAddQuestion and getEmail
     * behave the same way.
     */
    public String getSelectedItems() {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return preferences.getString(KEY_SELECTED_ITEMS, "");
    }

    public String getImageUriList() {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        return preferences.getString(KEY_IMAGE_URI_LIST, "");
    }

    public String getAddQuestion() {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        return preferences.getString(KEY_ADD_QUESTION, "");
    }

    public String getEmail() {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        return preferences.getString(KEY_EMAIL, "");
    }

    public String getCanSendLog() {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // Defaults to "true", so log sending counts as allowed until a draft or reset stores
        // another value.
        return preferences.getString(KEY_CAN_SEND_LOG, "true");
    }

    /**
     * When the edit is applied, Editor.clear() takes effect before the puts whatever the call
     * order, so the two kept values survive the wipe. userName is stored under the email key and
     * is read back by getEmail.
     */
    public void resetPreferences(String canSendLog, String userName) {
        Context context = HiApplication.getContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.putString(KEY_CAN_SEND_LOG, canSendLog);
        edit.putString(KEY_EMAIL, userName);
        PreferenceUtils.applyEditor(edit);
    }
}
