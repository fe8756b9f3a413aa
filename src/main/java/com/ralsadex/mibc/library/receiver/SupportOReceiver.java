/*
 * Handles date and locale change broadcasts. A date change calls FAExt.checkCollectOn with the
 * receiving context, and a locale change starts a thread whose body does nothing. These are the
 * same two cases as in PushInternalBroadcastReceiver, without the push-message actions.
 */
package com.ralsadex.mibc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.Locale;

/**
 * receive date and locale change broadcasts
 */

public class SupportOReceiver extends BroadcastReceiver {

    private static final String TAG = SupportOReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before the switch below reads its action.
        if (intent != null) {
            String action = intent.getAction();
            PLog.i(TAG, "receive action: %s ", action);
        } else {
            return;
        }


        // Actions other than date and locale change match no case and are only logged above.
        switch (intent.getAction()) {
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


        }
    }

    /**
     * Compares the default locale's language code with the "push_lang" global setting. A missing
     * setting gives null, so the result is false.
     */
    private boolean isSameLang(Context context) {
        String languageStr = Settings.Global.getString(context.getContentResolver(), "push_lang");
        return TextUtils.equals(Locale.getDefault().getLanguage(), languageStr);
    }

}
