/*
 * Dispatches the library's internal broadcasts by action: activity logging, date-change checks,
 * timed showing and dismissal of push messages, and notification clicks. A timed show takes a
 * Message parcel from the intent. On Android N and later, when the parcel is absent, it instead
 * reads a JSON copy stored in default shared preferences under the message id. Either way the
 * message goes to FCMHelper.handleMessage on a new thread. A click first uploads stats, then opens
 * the app, a browser, the data-usage confirmation screen or WebActivity according to the message's
 * action code.
 */
package com.ralsadex.mibc.library.receiver;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.push.PushAction;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.view.DataConsumptionActivity;
import com.ralsadex.mibc.library.view.WebActivity;

import java.util.Locale;

/**
 * receive internal push broadcasts
 */

public class PushInternalBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = PushInternalBroadcastReceiver.class.getSimpleName();

    public static final String ACTION_LOG_ACTIVE = "com.ralsadex.mibc.library.LOG_ACTIVE";
    public static final String ACTION_SPECIFIC_TIME_SHOW = "com.ralsadex.mibc.library.ACTION_TIME_SHOW";
    public static final String ACTION_SPECIFIC_TIME_DISMISS = "com.ralsadex.mibc.library.ACTION_TIME_DISMISS";
    public static final String ACTION_CLICK_FROM_NOTIFICATION = "ACTION_CLICK_FROM_NOTIFICATION";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * The same key is read as a String extra for the stored-JSON lookup and as an int extra for
     * dismissal.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            PLog.i(TAG, "receive action: %s ", action);
        } else {
            return;
        }

        switch (intent.getAction()) {
            case ACTION_LOG_ACTIVE:
                Stats.logActive(0);
                Stats.logApps();
                break;
            case Intent.ACTION_DATE_CHANGED:

                FAExt.checkCollectOn(context);

                break;
            case Intent.ACTION_LOCALE_CHANGED:

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // no work is done here
                    }
                }).start();


                break;


            case ACTION_SPECIFIC_TIME_SHOW:
                // A parcel in the intent takes priority; the preference lookup below runs only
                // when it is missing.
                Message message = intent.getParcelableExtra(EXTRA_MESSAGE);
                if (message == null) {
                    // Below Android N a missing parcel ends handling here, with no preference
                    // lookup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // the message was stored as JSON under its id
                        String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
                        PLog.i(TAG, "receive message is msgId %s  ", msgId);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // The empty default means an id with no stored entry ends handling at the
                        // check below.
                        String messageStr = sharedPreferences.getString(msgId, "");
                        if (TextUtils.isEmpty(messageStr)) {
                            PLog.i(TAG, "receive message is null  ");
                            return;
                        }
                        // The entry is removed before parsing, so it is consumed by the first
                        // broadcast that finds it, even if its JSON then fails to parse.
                        sharedPreferences.edit().remove(msgId).apply();
                        try {
                            final Message storedMessage = new Gson().fromJson(messageStr, Message.class);
                            // handleMessage runs on a new thread, so onReceive returns without
                            // waiting for it.
                            new Thread() {
                                @Override
                                public void run() {
                                    FCMHelper.handleMessage(context, storedMessage);
                                }
                            }.start();

                        } catch (Exception e) {
                            PLog.printStackTrace(e);
                        }
                    }
                    return;
                }
                PLog.i(TAG, "receive message is %s  ", message.toString());
                new Thread() {
                    @Override
                    public void run() {
                        FCMHelper.handleMessage(context, message);
                    }
                }.start();
                break;
            case ACTION_SPECIFIC_TIME_DISMISS:
                // -11 is the default for a missing extra, and the check below returns before
                // cancel is called with it.
                int msgId = intent.getIntExtra(EXTRA_MESSAGE_ID, -11);
                PLog.i(TAG, "receive DISMISS message is msgId %d  ", msgId);

                if (msgId == -11){
                    return;
                }

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification that was posted with this id and no tag.
                notificationManager.cancel(msgId);

                break;
            case ACTION_CLICK_FROM_NOTIFICATION:
                Message clickMessageInfo = intent.getParcelableExtra(EXTRA_MESSAGE);
                if (clickMessageInfo != null) {
                    PLog.i(TAG, "receive message is %s  ", clickMessageInfo.toString());
                    handleNotificationClickEvent(context, clickMessageInfo);
                } else {
                    return;
                }

                break;
        }
    }

    private void handleNotificationClickEvent(Context context, Message messageInfo) {
        PLog.i(TAG,"click  notification");
        // Stats are uploaded before any action is attempted, so the click is recorded even when
        // the target cannot be opened.
        Stats.uploadPushMsg(context,messageInfo,"50");
        switch (messageInfo.action) {
            case PushAction.ACTION_OPEN_APP:
                try {
                    // resolveActivity with MATCH_DEFAULT_ONLY confirms that some activity accepts
                    // the intent before it is started. The try block also catches other failures
                    // from startActivity.
                    if (messageInfo.startActivityIntent != null &&
                            context.getPackageManager().resolveActivity(messageInfo.startActivityIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(messageInfo.startActivityIntent);
                    }
                } catch (Exception e) {
                    PLog.printStackTrace(e);
                }
                break;
            case PushAction.ACTION_OPEN_BROWSER:
                // Opens directly when no Wi-Fi confirmation is requested or Wi-Fi is active.
                // Otherwise the url goes to the confirmation screen instead.
                if (!messageInfo.nonWifiConfirm || NetworkHelper.sharedHelper().isWifiActive()) {
                    openBrowser(context, messageInfo.url);
                } else {
                    showMeteredNetworkUsageDialog(context, messageInfo.url);
                }

                break;
            case PushAction.ACTION_WEBVIEW:
                Intent webIntent = new Intent(context, WebActivity.class);
                webIntent.putExtra("title", messageInfo.title);
                webIntent.putExtra("url", messageInfo.url);
                webIntent.putExtra(EXTRA_MESSAGE, messageInfo);

                // NEW_TASK allows the start from a receiver context. CLEAR_TOP closes any
                // activities above an existing WebActivity in its task.
                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
                // ACTION_SHOW, ACTION_SILENCE, ACTION_CUSTOM and any other code match no case, so
                // no activity is started for them.
                break;
        }


        // The "click" status is logged after the switch, for every action value.
        Stats.logPushStatus(context, messageInfo.id, "click", -1);
    }

    private void openBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            url = "http://" + url;
            uri = Uri.parse(url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PLog.printStackTrace(e);
        }
    }

    private void showMeteredNetworkUsageDialog(Context context, String url) {
        Intent intent = new Intent(context, DataConsumptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // Resolving first avoids ActivityNotFoundException when the host app has not declared
        // DataConsumptionActivity; in that case only an error is logged.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
        } else {
            PLog.e(TAG, "have you declared DataConsumptionActivity in your AndroidManifest.xml?");
        }
    }

    /**
     * Compares the default locale's language code, such as "en", with the "push_lang" global
     * setting. A missing setting yields null, which does not equal a language code.
     */
    private boolean isSameLang(Context context) {
        String languageStr = Settings.Global.getString(context.getContentResolver(), "push_lang");
        return TextUtils.equals(Locale.getDefault().getLanguage(), languageStr);
    }

}
