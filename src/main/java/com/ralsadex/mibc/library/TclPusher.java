/*
 * Static entry point of the push SDK. init stores the host context, reads the host's debug flag,
 * starts the network sensor, lifecycle logging, a screen-on receiver and the Firebase options
 * sync. The other methods let the host parse a Message from an intent, register or unregister
 * local broadcast receivers, and turn a notification preference on or off. All state is held in
 * static fields, so getmContext returns null until init has run in the main process. A child
 * process leaves init early and sets none of this up.
 */
package com.ralsadex.mibc.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.base.PushActivityLifecycleLogger;
import com.ralsadex.mibc.library.annotation.Beta;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.push.SyncFirebaseOptions;
import com.ralsadex.mibc.library.receiver.ScreenReceiver;
import com.ralsadex.mibc.library.utils.ContextUtils;
import com.ralsadex.mibc.library.utils.PLog;

/**
 * Use {@link TclPusher#parseMessage(Intent)} to parse {@link Message} from {@link android.app.PendingIntent}
 * or {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}'s second parameter.
 * <p>
 * Use {@link TclPusher#registerReceiver(Context, BroadcastReceiver, IntentFilter)} to register a local broadcast receiver.
 * <p>
 * use {@link TclPusher#unregisterReceiver(Context, BroadcastReceiver)} to cancel {@link TclPusher#registerReceiver(Context, BroadcastReceiver, IntentFilter)}
 * <p>
 * use {@link TclPusher#enablePush(Context, boolean)} to enable or disable push notifications
 * <p>
 */
public class TclPusher {


    private static final String TAG = TclPusher.class.getSimpleName();

    //是否开启了debug模式
    public static boolean DEBUG = false;



    private static Context mContext;

    public static Context getmContext() {
        return mContext;
    }



    @Deprecated
    public static void init(Context context) {
        PLog.i(TAG, "start init TclPusher");
        // In a child process, nothing is stored or registered, and mContext stays null in that
        // process.
        if (ContextUtils.isChildProcess(context)) {
            PLog.i(TAG, "isChildProcess ,  return");
            return;

        }
        mContext = context;
        initDebug(mContext);

        // init network helper
        NetworkHelper.sharedHelper().registerNetworkSensor(mContext);


        // If the context is not an Application, this logger is created but never registered, so
        // CuteLifecycleDelegate receives no callbacks.
        PushActivityLifecycleLogger anApplicationActivityLifecycleLogger = new PushActivityLifecycleLogger(new CuteLifecycleDelegate());
        if(mContext instanceof Application) {
            PLog.i(TAG,"context  instanceof Application ");
            ((Application) mContext).registerActivityLifecycleCallbacks(anApplicationActivityLifecycleLogger);
        }
        // Each call to init registers a new ScreenReceiver on the given context; nothing here
        // unregisters it.
        registerBroadcastReceiver(mContext);


        initFirebaseFromResource(mContext);
        // The sync is given the application context, not the context stored above.
        SyncFirebaseOptions.getInstance().start(mContext.getApplicationContext());


        PLog.i(TAG, "init   DEBUG:%s  , push sdk version:%s", DEBUG, BuildConfig.VERSION_NAME);


    }


    /**
     * Sets DEBUG first from the host app's generated BuildConfig, found by reflection as the
     * package name plus ".BuildConfig". For example, package com.example.app reads
     * com.example.app.BuildConfig.DEBUG. If the class or field is missing or unreadable, it falls
     * back to a boolean "debug" meta-data entry in the manifest, and to false when the package
     * cannot be found.
     */
    private static void initDebug(Context context) {
        try {
            final String buildConfigClassName = context.getPackageName() + ".BuildConfig";
            // The null argument works because DEBUG is a static field.
            DEBUG = Class.forName(buildConfigClassName).getField("DEBUG").getBoolean(null);
        } catch (Exception e) {
            try {
                final PackageManager manager = context.getPackageManager();
                final ApplicationInfo applicationInfo =
                        manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                final Bundle bundle = applicationInfo.metaData;
                // A missing meta-data bundle and a missing "debug" key both give false.
                DEBUG = bundle != null && bundle.getBoolean("debug");
            } catch (PackageManager.NameNotFoundException e1) {
                DEBUG = false;
                PLog.printStackTrace(e1);
            }
        }
    }


    /**
     * Private preferences file in which NetworkManager stores the hash of the last registration
     * body that succeeded, under SPF_KEY_TOKEN_REGISTRATION_CODE.
     */
    public static final String SPF_FILE_NAME = "com.ralsadex.push.library";
    public static final String SPF_KEY_APP_UUID = "SPF_KEY_APP_UUID";
    public static final String SPF_KEY_TOKEN_REGISTRATION_CODE = "SPF_KEY_TOKEN_REGISTRATION_CODE";

    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    private static void initFirebaseFromResource(Context context) {
    }


    /**
     * Listens only for the system screen-on broadcast, so it uses Context.registerReceiver rather
     * than LocalBroadcastManager.
     */
    private static void registerBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        ScreenReceiver screenReceiver = new ScreenReceiver();
        context.registerReceiver(screenReceiver, filter);
    }


    /**
     * Get an instance of {@link Message} object from {@link android.app.PendingIntent}
     * or {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}'s second parameter
     * <p>
     * 解析从{@link android.app.PendingIntent} 或者{@link android.content.BroadcastReceiver#onReceive(Context, Intent)}'s的第二个参数
     *
     * @param intent {@link android.app.PendingIntent} or {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}'s second parameter
     *               the caller context
     * @return {@link Message}
     */
    public static Message parseMessage(final Intent intent) {
        // Returns null for a null intent or when the "com.ralsadex.push.library_message" extra is
        // absent; otherwise returns the parcelled Message.
        if (intent != null) {
            final Message message = intent.getParcelableExtra("com.ralsadex.push.library_message");
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public static final String ACTION_MESSAGE = "ACTION_MESSAGE";

    public static final String ACTION_CONTROLNOTIFICATION="ACTION_CONTROLNOTIFICATION";

    @Deprecated
    @Beta
    public static String token() {
        return null;
    }

    @Beta
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // LocalBroadcastManager delivers only broadcasts sent inside this process, so a receiver
        // registered here never sees system broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }


    /**
     * 反注册广播
     *
     * @param context
     */
    @Beta
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // Pass the same receiver object that was given to registerReceiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }

    public static final String ISSHOWNOTIFICATION = "ISSHOWNOTIFICATION";

    /**
     * 设置是否接收推送消息
     *
     * @param show true 显示 false不显示
     * @return 总是 true
     */
    @Beta
    public static boolean enablePush(Context context, final boolean show) {
        // Writes to the default shared preferences, not to the SPF_FILE_NAME file. apply()
        // persists asynchronously, so the returned true does not confirm the write.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean((ISSHOWNOTIFICATION), show).apply();
        return true;
    }

    /**
     * 订阅topic（当前为空实现）
     *
     * @param topic
     */
    @Beta
    public static void subscribeToTopic(String topic) {
    }

    /**
     * 取消订阅topic（当前为空实现）
     *
     * @param topic
     */
    @Beta
    public static void unsubscribeFromTopic(String topic) {
    }


}
