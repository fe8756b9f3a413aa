/*
 * Process-wide wrapper around the account SDK's UiAccountHelper that runs a login and relays its
 * outcome to one LoginCallBack. doLogin stores the callback and returns a still-valid cached token
 * at once; otherwise it clears the cache and starts SSO authorisation. The session callback later
 * forwards success, error or OAuth to whichever callback was stored last.
 */
package com.zalvilor.android.hicamera.web.webview.login;

import android.content.Context;
import android.util.Log;

import com.ralsadex.account.sdkapi.AuthConfig;
import com.ralsadex.account.sdkapi.SessionAuthorizationType;
import com.ralsadex.account.sdkapi.SessionStatusCallback;
import com.ralsadex.account.sdkapi.Token;
import com.ralsadex.account.sdkapi.UiAccountHelper;

public class LoginHelper {
    private static final String TAG = "LoginHelper";
    /**
     * Created lazily under the class lock by getInstance; the context from the first call builds
     * it, and later contexts are ignored there.
     */
    private static LoginHelper instance = null;
    private UiAccountHelper mUiAccountHelper;
    /**
     * Holds only the latest caller's callback; a new doLogin replaces it, so a pending result from
     * an earlier login goes to the newer callback.
     */
    private LoginCallBack mCallback;

    public interface LoginCallBack {
        void onSuccess(Token token);
        void onError(int errorCode);
        void onOAuth(String s);
    }

    public static LoginHelper getInstance(Context context) {
        synchronized (LoginHelper.class) {
            if (instance == null) {
                instance = new LoginHelper(context);
            }
            return instance;
        }
    }

    private LoginHelper(Context context) {
        // The application context is used so that the singleton does not hold on to the first
        // caller's activity.
        initUiAccountHelper(context.getApplicationContext());
    }

    private void initUiAccountHelper(Context context) {
        mUiAccountHelper = new UiAccountHelper(context, new SessionStatusCallback() {
            @Override
            public void onSuccess(Token token) {
                Log.i(TAG, "onSuccess");
                if(mCallback != null) {
                    mCallback.onSuccess(token);
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.i(TAG, "onError");
                if(mCallback != null) {
                    mCallback.onError(errorCode);
                }
            }

            @Override
            public void onOAuth(String s) {
                Log.i(TAG, "onOAuth");
                if(mCallback != null) {
                    mCallback.onOAuth(s);
                }
            }
        });
    }

    public UiAccountHelper getAccountHelper() {
        return mUiAccountHelper;
    }

    public void doLogin(Context context, LoginCallBack callBack) {
        // The account helper is rebuilt for each login with the caller's own context, replacing
        // the one made during construction.
        initUiAccountHelper(context);
        mCallback = callBack;
        Token result;
        try {
            result = UiAccountHelper.getCurrentToken(context.getApplicationContext());
            Log.i(TAG, "doLogin result: " + (result != null));
            Log.i(TAG, "doLogin invalid: " + (result != null && !result.isInvalid()));
            // A missing or invalid token starts SSO authorisation with a cleared cache; the result
            // then arrives through the session callback rather than here.
            if (result == null || result.isInvalid()) {
                UiAccountHelper.cleanCache();
                AuthConfig config = new AuthConfig(SessionAuthorizationType.AUTH);
                mUiAccountHelper.requestSSOAuth(config, null);
            } else {
                // A valid token is delivered synchronously to the given callback, so nothing goes
                // through the session callback.
                callBack.onSuccess(result);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so in that case no callback is called.
            e.printStackTrace();
        }
    }
}
