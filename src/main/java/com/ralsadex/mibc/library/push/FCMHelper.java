/*
 * Turns a downstream push payload into device actions. parseMessage builds a Message through
 * MessageFactory and records its receipt with Stats. handleMessageDelay then shows it at once or
 * schedules show and dismiss alarms aimed at PushInternalBroadcastReceiver. handleMessage
 * dispatches on message.action to a local broadcast, a service start, an app broadcast or a
 * notification. The message id serves as notification id, channel id and PendingIntent request
 * code, so a later message with the same id replaces the earlier notification and click intent.
 */
package com.ralsadex.mibc.library.push;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.receiver.PushInternalBroadcastReceiver;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMHelper {
    private static final String TAG = "FCMHelper";


    /**
     * The ISSHOWNOTIFICATION preference, true when absent, gates everything: when it is false the
     * payload is dropped before parsing and no Stats are recorded.
     */
    public static void parseMessage(Context context, String downstreamContent) {
        PLog.i(TAG, "FCM parse message : %s  ", downstreamContent);
        boolean isShowPush = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ISSHOWNOTIFICATION", true);
        if (!isShowPush) {
            PLog.w(TAG, "enable push ");
            return;
        }

        // Declared outside the try so the catches can tell where things failed: json stays null
        // only when the text is not valid JSON, and then no status is logged. In the catches
        // below, an IllegalArgumentException such as a rejected protocolVersion logs "show" status
        // 3, and a JSON error while building the Message logs status 1. Each is logged against the
        // raw id, or -1.
        JSONObject json = null;
        try {
            json = new JSONObject(downstreamContent);
            Message message = MessageFactory.message(context, json);
            Stats.uploadPushMsg(context, message, "30");
            Stats.logPushStatus(context, message.id, "receive", -1);
            handleMessageDelay(context, message);
        } catch (IllegalArgumentException e) {
            PLog.i(TAG, "parse downstream message failed: %s", Log.getStackTraceString(e));
            if (json != null) {
                Stats.logPushStatus(context, json.optInt("id", -1), "show", 3);
            }
        } catch (JSONException e) {
            PLog.i(TAG, "parse downstream message failed: %s", Log.getStackTraceString(e));
            if (json != null) {
                Stats.logPushStatus(context, json.optInt("id", -1), "show", 1);
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }


    /**
     * A startShowTime of 0 or less, as with the parse default of -1, means there is no window, so
     * the message is handled at once. Example: with a window from 1000 to 5000, current time 3000
     * shows now and logs "show" status 2, while current time 500, or 6000, registers both alarms
     * instead.
     */
    private static void handleMessageDelay(Context context, Message message) {
        PLog.i(TAG, " handleMessageDelay ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is only reported to Stats with code "41"; processing continues either way.
            if (!PushUtils.isNotificationEnabled(context)) {
                PLog.i(TAG, " isNotificationEnabled ");
                Stats.uploadPushMsg(context, message, "41");
            }
        }
        if (message.startShowTime > 0) {
            long currentTime = System.currentTimeMillis();
            PLog.i(TAG, " shouldSpecificTimeShow, message.startShowTime -  current = %d", message.startShowTime - currentTime);
            // The window is half-open, so a time equal to endShowTime counts as outside, and an
            // endShowTime still at -1 never passes.
            if (currentTime >= message.startShowTime && currentTime < message.endShowTime) {
                Stats.logPushStatus(context, message.id, "show", 2);
                handleMessage(context, message);
                return;
            }
            registerSpecificTimeShow(context, message);
            registerSpecificTimeDismiss(context, message);
        } else {
            handleMessage(context, message);
        }
    }

    private static void registerSpecificTimeShow(Context context, Message message) {
        PLog.i(TAG, "registerSpecificTimeShow message is %s  ", message.toString());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction("com.ralsadex.mibc.library.ACTION_TIME_SHOW");
        // From Android N the Message is kept as Gson JSON in the default SharedPreferences under
        // its id, and only that id travels as a String extra. Older versions put the Parcelable
        // itself in the intent, so the receiver must accept both forms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(String.valueOf(message.id), new Gson().toJson(message)).apply();
            intent.putExtra("message_id", String.valueOf(message.id));
        } else {
            intent.putExtra("EXTRA_MESSAGE", message);
        }
        // The dismiss alarm uses the same request code but a different action, so the two one-shot
        // PendingIntents stay distinct and neither overwrites the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.id, intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, message.startShowTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.startShowTime, pendingIntent);
        }
    }

    /**
     * Mirrors the show alarm at endShowTime, except that message_id here is the boxed Integer id,
     * not a String.
     */
    private static void registerSpecificTimeDismiss(Context context, Message message) {
        PLog.i(TAG, " registerSpecificTimeDismiss ");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction("com.ralsadex.mibc.library.ACTION_TIME_DISMISS");
        intent.putExtra("message_id", message.id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, message.id, intent, PendingIntent.FLAG_ONE_SHOT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, message.endShowTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.endShowTime, pendingIntent);
        }

    }


    /**
     * action defaults to 1 in both the constructor and parse, and any value other than 0, 1 and 4
     * falls back to a plain notification.
     */
    public static void handleMessage(Context context, Message message) {
        PLog.i(TAG, "handleMessage");
        if (message == null) {
            PLog.w(TAG, "handleMessage is null");
            return;
        }

        switch (message.action) {
            case 0:
                sendCustomData(context, message);
                break;

            case 1:
                Intent intent = message.startActivityIntent;
                //如果truss推送带有control字段，则控制启动activity
                if (intent != null && "true".equals(intent.getStringExtra("Control"))) {
                    Intent notify = new Intent("ACTION_CONTROLNOTIFICATION");
                    notify.putExtra("com.ralsadex.push.library_message", message);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(notify);

                } else {
                    PLog.i(TAG, "only open app");
                    fireNotification(context, message);

                }
                break;
            case 4:   //如果truss推送带有service字段，则控制启动service
                PLog.i(TAG, "service = : %s ", message.toString());
                // isStartService wins when both flags are set. Clearing it after the attempt
                // affects only this instance, so a second handleMessage call with the same object
                // takes the broadcast branch or does nothing.
                if (message.isStartService) {
                    gotoStartService(context, message);
                    message.isStartService = false;
                    PLog.i(TAG, "service = :  isStartService");
                } else if (message.isStartBroadcast) {
                    Intent broadcastIntent = new Intent(message.startBroadcastIntent);
                    // setPackage limits delivery of the payload's action to receivers inside this
                    // app.
                    broadcastIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(broadcastIntent);
                }
                break;

            default:
                fireNotification(context, message);
                break;


        }

    }


    /**
     * Each customData entry becomes a flat extra, and the whole Message is added last, so a
     * customData key equal to that extra name is overwritten.
     */
    private static void sendCustomData(Context context, Message message) {
        Intent dataIntent = new Intent("ACTION_MESSAGE");
        Map<String, String> customData = message.customData;
        for (Map.Entry<String, String> entry : customData.entrySet()) {
            dataIntent.putExtra(entry.getKey(), entry.getValue());

        }
        dataIntent.putExtra("com.ralsadex.push.library_message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(dataIntent);
    }

    /**
     * Nothing is started when startServiceIntent is empty or the literal "null", or when that
     * class name appears among the first 30 services returned by getRunningServices. Otherwise the
     * name, which must be fully qualified, is started as an explicit component in this app's
     * package.
     */
    private static void gotoStartService(Context context, Message message) {


        if(TextUtils.isEmpty(message.startServiceIntent)||"null".equalsIgnoreCase(message.startServiceIntent)){
            return;
        }

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningServiceInfos = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(30);

        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if (runningServiceInfos.get(i).service.getClassName().toString().equals(message.startServiceIntent)) {
                PLog.i(TAG, "service running ");
                return;
            }
        }


        Intent serviceIntent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), message.startServiceIntent);
        serviceIntent.setComponent(componentName);
        context.startService(serviceIntent);
    }

    /**
     * "show" status 0 and code "40" are logged only after notify returns. Any Throwable while
     * building or posting, including during image loading, skips both calls and is only printed.
     */
    private static void fireNotification(Context context, Message message) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.notify(message.id, buildAndroidONotification(context, message));   //  截获报错
            } else {
                nm.notify(message.id, buildNotificationFrom(context, message).build()); // 截获报错
            }
            Stats.logPushStatus(context, message.id, "show", 0);

            Stats.uploadPushMsg(context, message, "40");
        } catch (Throwable e) {
            PLog.printStackTrace(e);
        }
    }

    /**
     * Creates or updates a high-importance channel named after the title and described by the
     * content. If that step throws, the fallback at the end builds the same notification without a
     * channel id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static Notification buildAndroidONotification(Context context, Message message) {
        NotificationCompat.Builder builder;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = String.valueOf(message.id);
            String channelName = message.title;
            String channelDesc = message.content;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDesc);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder anoBuilder = buildNotificationFrom(context, message);
            anoBuilder.setChannelId(channelId);
            builder = anoBuilder;
            return builder.build();
        } catch (Throwable e) {
            PLog.e(TAG, "buildAndroidONotification  error : %s ", e.getMessage());
        }

        return buildNotificationFrom(context, message).build();
    }

    /**
     * The resolved icon resource is used as the small icon and, once decoded, as the default large
     * icon. clearable false makes the notification ongoing, and showOnLockScreen false uses
     * VISIBILITY_SECRET, which hides it on the lock screen.
     */
    private static androidx.core.app.NotificationCompat.Builder buildNotificationFrom(Context context, Message message) {
        int icon = findIconResFrom(context, message);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context);
        builder.setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setColor(findColorFrom(context, message))
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentIntent(buildPendingIntentFrom(context, message))
                .setShowWhen(true)
                .setOngoing(!message.clearable)
                .setVisibility(message.showOnLockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
        PLog.i(TAG, "message.type : %d", message.messageType);
        // Type 2 reuses the icon resource as the big picture, and type 3 reuses the click intent
        // as a full-screen intent; unknown types keep the plain layout. A downloaded picture below
        // can replace any style set here.
        switch (message.messageType) {
            case Message.MESSAGETYPE_BIGTEXTSTYLE: {
                androidx.core.app.NotificationCompat.BigTextStyle bigTextStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message.content);
                bigTextStyle.setBigContentTitle(message.title);
                builder.setStyle(bigTextStyle);

            }
            break;
            case Message.MESSAGETYPE_BIGPICTURESTYLE: {
                androidx.core.app.NotificationCompat.BigPictureStyle bigPictureStyle = new androidx.core.app.NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(message.title);
                bigPictureStyle.bigPicture(BitmapFactory.decodeResource(context.getResources(), icon));
                builder.setStyle(bigPictureStyle);

            }
            break;
            case Message.MESSAGETYPE_HANGUP: {
                builder.setFullScreenIntent(buildPendingIntentFrom(context, message), true);
            }
            break;
            case Message.MESSAGETYPE_NORMAL:
            default:
                break;
        }
        // vibrate is dropped without notice when the VIBRATE permission is missing. Example: with
        // ring and vibrate both true and the permission denied, only DEFAULT_SOUND is set. If
        // nothing is left, setDefaults is skipped.
        int defaults = 0;
        defaults |= (message.ring ? Notification.DEFAULT_SOUND : 0);
        if (message.vibrate) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                defaults |= Notification.DEFAULT_VIBRATE;
            }
        }
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }

        // imageUrl is read only inside this branch, so it is ignored when iconUrl is empty. The
        // result of loadPicture for iconUrl replaces the large icon even when it is null, while
        // the downloaded picture is used only when it is non-null.
        if (!TextUtils.isEmpty(message.iconUrl)) {
            Bitmap largeIcon = NetworkManager.getInstance().loadPicture(message.iconUrl);
            builder.setLargeIcon(largeIcon);

            if (!TextUtils.isEmpty(message.imageUrl)) {
                Bitmap picture = NetworkManager.getInstance().loadPicture(message.imageUrl);
                if (picture != null) {
                    builder.setStyle(new androidx.core.app.NotificationCompat.BigPictureStyle()
                            .setBigContentTitle(message.title)
                            .setSummaryText(message.content)
                            .bigLargeIcon(largeIcon)
                            .bigPicture(picture));
                }
            }

        }


        return builder;
    }

    /**
     * The "system" level gets a fixed color; otherwise the default_notification_color meta-data
     * names a color resource. Without that entry the id stays -1, and any lookup failure is caught
     * and leaves the result at 0.
     */
    private static int findColorFrom(Context context, Message message) {
        int color = 0;
        try {
            if ("system".equalsIgnoreCase(message.level)) {
                color = 0xff303f9f;
            } else {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);


                int colorResId = -1;
                if (info != null && info.metaData != null) {
                    colorResId = info.metaData.getInt("com.google.firebase.messaging.default_notification_color", -1);
                }

                color = ContextCompat.getColor(context, colorResId);
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }

        return color;
    }

    /**
     * Outside the "system" level, the fallback order is the default_notification_icon meta-data,
     * then the launcher icon, then the built-in drawable. Example: no meta-data and a launcher
     * icon of 0 go from -1 to 0 to the built-in id. The final check also covers an exception.
     */
    private static int findIconResFrom(Context context, Message message) {
        int icon = -1;
        try {
            if ("system".equalsIgnoreCase(message.level)) {
                icon = R.drawable.push_ic_notify_smartphone_24dp;
            } else {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    icon = info.metaData.getInt("com.google.firebase.messaging.default_notification_icon", -1);
                    PLog.i(TAG, "notification  icon  res  = %d ", icon);
                }
                if (icon <= 0) {
                    icon = context.getApplicationInfo().icon;
                    PLog.i(TAG, "notification  icon  launcherId  = %d ", icon);
                }

                if (icon <= 0) {
                    icon = R.drawable.push_ic_notify_smartphone_24dp;
                }
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }

        if (icon <= 0) {
            icon = R.drawable.push_ic_notify_smartphone_24dp;
        }

        return icon;
    }

    /**
     * Used for both the body click and the type 3 full-screen intent. FLAG_UPDATE_CURRENT with
     * request code message.id means a later message with the same id swaps its extras into the
     * existing PendingIntent.
     */
    private static PendingIntent buildPendingIntentFrom(Context context, Message message) {
        Intent intent = new Intent(context, PushInternalBroadcastReceiver.class);
        intent.setAction("ACTION_CLICK_FROM_NOTIFICATION");
        intent.putExtra("EXTRA_MESSAGE", message);


        return PendingIntent.getBroadcast(context, message.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
