package com.zalvilor.android.hicamera.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.ralsadex.framework.log.NLog;

/**
 * Google Play 弹窗
 * The Google Play popup: asks for a rating in the Play store. The cloud config (SplashNavigator.saveGpPopupConfig)
 * says how many times it may show and, for its first, second and third showing, where ("gp_pop_show_where").
 */
public class AppDialogs {
    private static final String KEY_SHOW_COUNTS = "gp_pop_show_counts";
    private static final String KEY_SHOWN = "gp_pop_shown";
    private static final String KEY_SHOW_WHERE = "gp_pop_show_where";
    private static final String KEY_EDIT_COUNT = "gp_edit_count";
    private static final String KEY_VIEW_COUNT = "gp_view_count";
    private static final String KEY_COLLECT_TIP = "gp_collect_tip";

    public static void setShowCounts(String counts) {
        if (!TextUtils.isEmpty(counts)) {
            GpPopupPrefs.putInt(BaseApplication.getContext(), KEY_SHOW_COUNTS, Integer.valueOf(counts));
        }
    }

    /**
     * Counts a visit and takes the place of the showing to come from its event's config.
     */
    public static void prepareDialogs(Activity activity) {
        GpPopupPrefs.putInt(activity, KEY_VIEW_COUNT, GpPopupPrefs.getInt(activity, KEY_VIEW_COUNT, 0) + 1);
        int next = GpPopupPrefs.getInt(activity, KEY_SHOWN, 0) + 1;
        GpPopupPrefs.putInt(activity, KEY_SHOW_WHERE, GpPopupPrefs.getInt(activity, KEY_SHOW_WHERE + next, 0));
    }

    public static void showGpPopup(final Activity activity) {
        int shown = GpPopupPrefs.getInt(activity, KEY_SHOWN, 0);
        if (activity.isFinishing() || shown >= GpPopupPrefs.getInt(activity, KEY_SHOW_COUNTS, 3)) {
            return;
        }
        GpPopupPrefs.putInt(activity, KEY_SHOWN, shown + 1);

        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.dialog_first_rate_title, activity.getString(R.string.share_name)));
        dialog.setMessage(activity.getString(R.string.dialog_first_rate_content));
        dialog.setNegativeButton(activity.getString(R.string.dialog_first_rate_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.dialog_first_rate_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // rated: the edit clicks stop counting
                setEditCount(-1);
                new RateDialog(activity).startRating(activity, "gp_popup");
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void showGuideDialog(Activity activity) {
        showGpPopup(activity);
    }

    public static void showCountDialog(Activity activity, int count) {
        PreferenceUtils.putInt(activity, "local_showcount", count + 1);
        showGpPopup(activity);
    }

    public static void showCollectTip(Activity activity) {
        if (GpPopupPrefs.getInt(activity, KEY_COLLECT_TIP, 0) == 0) {
            GpPopupPrefs.putInt(activity, KEY_COLLECT_TIP, 1);
            Toast.makeText(activity, R.string.gp_collect_tip, Toast.LENGTH_LONG).show();
        }
    }

    public static int getEditCount() {
        return GpPopupPrefs.getInt(BaseApplication.getContext(), KEY_EDIT_COUNT, 0);
    }

    public static void setEditCount(int count) {
        GpPopupPrefs.putInt(BaseApplication.getContext(), KEY_EDIT_COUNT, count);
    }

    public static int getClickCount() {
        return getEditCount();
    }

    public static int getViewCount() {
        return GpPopupPrefs.getInt(BaseApplication.getContext(), KEY_VIEW_COUNT, 0);
    }
}
