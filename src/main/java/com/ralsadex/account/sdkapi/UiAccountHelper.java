package com.ralsadex.account.sdkapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.account.sdk.AuthRequest;
import com.ralsadex.account.sdk.AuthServiceBinder;
import com.ralsadex.account.sdk.Logger;
import com.ralsadex.account.sdk.Session;
import com.ralsadex.account.sdk.SessionBuilder;
import com.ralsadex.account.sdk.SessionState;
import com.ralsadex.account.sdk.util.ManifestReader;

/**
 * The helper of the account verification.
 * 
 */
public final class UiAccountHelper {

    private QQLoginListener qqLoginListener;
    private OnFrpValidateListener frpValidateListener;

    private final Context mContext;
    private final String TAG = "UiAccountHelper";
    private SessionStatusCallback mCallback;

    /**
     * Constructor of {@link UiAccountHelper}
     * 
     * @param context
     *            The Context used to check permissions and to bind to the
     *            verification service, among other things.
     */
    public UiAccountHelper(Context context) {
        this(context, null);
    }

    /**
     * Constructor of {@link UiAccountHelper}
     * 
     * @param context
     *            The Context used to check permissions and to bind to the
     *            verification service, among other things.
     * @param callback
     *            The session status change callback
     */
    public UiAccountHelper(Context context, SessionStatusCallback callback) {
        // The context is kept for the helper's whole life and passed to SessionBuilder, so it may
        // not be null.
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mContext = context;
        mCallback = callback;
        Setting.sdkInitialize(context);
    }

    /**
     * SDK inner functioncal menthod, application developers do not use.
     * 
     * @param savedInstanceState
     *            The saved instance state when the activity is recreated
     */
    public final void onCreate(Bundle savedInstanceState) {
        // An active session left by another activity is reused. A saved bundle is tried only when
        // none exists, and a new session is built only if the restore also yields nothing.
        Session activityInstanceSession = Session.getActiveSession();
        if (activityInstanceSession == null) {
            if (savedInstanceState != null) {
                activityInstanceSession = Session.restoreSession(mContext, null,
                        mCallback, savedInstanceState);
            }
            if (activityInstanceSession == null) {
                activityInstanceSession = new SessionBuilder(mContext).build();
                // restoreSession receives mCallback as an argument, so it is added by hand only to
                // a freshly built session.
                activityInstanceSession.addCallback(mCallback);
            }
            Session.setActiveSession(activityInstanceSession);
        }
    }

    /**
     * SDK inner functioncal menthod, application developers do not use.
     */
    public final void onResume() {
    }

    /**
     * SDK inner functioncal menthod, application developers do not use.
     * 
     * @param outState
     *            The bundle that the data will be saved in
     */
    public final void onSaveInstanceState(Bundle outState) {
        Session.saveToBundle(Session.getActiveSession(), outState);
    }

    /**
     * SDK inner functioncal menthod, application developers do not use.
     */
    public final void onPause() {
    }

    /**
     * SDK inner functioncal menthod, application developers do not use.
     */
    public final void onDestroy() {
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            activeSession.close();
            if (activeSession.authBinder != null) {
                AuthServiceBinder binder = activeSession.authBinder;
                // The bound flag is reset after unbinding so a second onDestroy does not unbind
                // again; Android throws on unbinding a connection that is not bound.
                if (binder.bound) {
                    binder.context.unbindService(binder.conn);
                    binder.bound = false;
                }
            }
        }
    }

    /**
     * SDK inner functioncal menthod, application developers do not use.
     * 
     * @param requestCode
     *            The request code used to launch the activity
     * @param resultCode
     *            The result code of the target activity
     * @param data
     *            The data gets from target activity
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode="
                + resultCode);

        // The two request codes here must match those passed to startActivityForResult in qqLogin,
        // qqLoginWithCache and requestFrp; every other code is forwarded to the active session. A
        // result that arrives while the matching listener is null is dropped.
        if (requestCode == 0xaaaa) { // QQ
            if (qqLoginListener != null) {
                switch (resultCode) {
                case Activity.RESULT_OK:
                    qqLoginListener.onSuccess(data.getStringExtra("json"));
                    break;
                case Activity.RESULT_CANCELED:
                    qqLoginListener.onCancel();
                    break;
                // Result code 3 is read as an error, with the details taken from extras; -987 is
                // the errorCode reported when the extra is absent. Any other unlisted code counts
                // as a cancel.
                case 3:
                    qqLoginListener.onError(data.getIntExtra("errorCode", -987),
                            data.getStringExtra("errorMessage"), data.getStringExtra("errorDetail"));
                    break;
                default:
                    qqLoginListener.onCancel();
                    break;
                }
            }
        } else if (requestCode == 0xbbbb) { // FRP
            if (frpValidateListener != null) {
                switch (resultCode) {
                case Activity.RESULT_OK:
                    frpValidateListener.onSuccess();
                    break;
                // Any result other than RESULT_OK, including custom codes, is reported as a
                // cancel.
                default:
                    frpValidateListener.onCancel();
                    break;
                }
            }
        } else {
            Session activeSession = Session.getActiveSession();
            if (activeSession != null) {
                activeSession.onActivityResult(mContext, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Request the Single Sign On(SSO) authorization
     * 
     * @param sessionAuthorizationType
     *            The authorization type of requesting SSO
     * @param applicationId
     *            The applicaion id of requestion the SSO authorization
     * @param listener
     *            The callback of SSO authorization, which can handle SSO state
     *            change events
     */
    public final void requestSSOAuth(SessionAuthorizationType sessionAuthorizationType,
            String applicationId, SessionStatusCallback listener) {
        // Do not support the email or phone only and activate authorization types
        if (SessionAuthorizationType.EMAIL_PHONE_ONLY_AUTH.equals(sessionAuthorizationType)
                || SessionAuthorizationType.ACTIVATE_AUTH.equals(sessionAuthorizationType)
                || SessionAuthorizationType.NO_UI_ACTIVATE_AUTH.equals(sessionAuthorizationType)) {
            throw new IllegalArgumentException("not support the authorization type "
                    + sessionAuthorizationType);
        }

        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            // Callbacks are detached from the closed session before it is replaced, so it cannot
            // keep notifying them. Only mCallback goes onto the new session; the listener travels
            // in the AuthRequest instead.
            if (session != null && listener != null) {
                session.removeCallback(listener);
            }
            if (session != null && mCallback != null) {
                session.removeCallback(mCallback);
            }

            SessionBuilder sessionBuilder = new SessionBuilder(mContext);
            // With an empty or null id, the builder keeps whatever application id it resolves by
            // itself.
            if (!TextUtils.isEmpty(applicationId)) {
                sessionBuilder.applicationId = applicationId;
            }
            session = sessionBuilder.build();
            Session.setActiveSession(session);
            if (mCallback != null) {
                session.addCallback(mCallback);
            }
        }

        // A session that already holds a token is refused rather than re-authorized; cleanCache
        // has to run first.
        if (session.isOpened()) {
            throw new IllegalStateException(
                    "has valid token, no need to request sso. you should invoke cleanCache method before");
        }

        AuthRequest authRequest = Session.createAuthRequest(mContext, sessionAuthorizationType,
                applicationId, listener);
        session.open(authRequest);
    }

    /**
     * Request the Single Sign On(SSO) authorization
     * 
     * @param authConfig
     *            The auth config
     * @param listener
     *            The callback of SSO authorization, which can handle SSO state
     *            change events
     */
    public final void requestSSOAuth(AuthConfig authConfig, SessionStatusCallback listener) {

        if (authConfig == null) {
            throw new IllegalArgumentException("authConfig == null");
        }

        Session session = Session.getActiveSession();
        String applicationId = authConfig.getAppId();
        if (session == null || session.isClosed()) {
            // Same replace-or-reuse rule as the other requestSSOAuth overload.
            if (session != null && listener != null) {
                session.removeCallback(listener);
            }
            if (session != null && mCallback != null) {
                session.removeCallback(mCallback);
            }

            SessionBuilder sessionBuilder = new SessionBuilder(mContext);
            if (!TextUtils.isEmpty(applicationId)) {
                sessionBuilder.applicationId = applicationId;
            }
            session = sessionBuilder.build();
            Session.setActiveSession(session);
            if (mCallback != null) {
                session.addCallback(mCallback);
            }
        }

        if (session.isOpened()) {
            throw new IllegalStateException(
                    "has valid token, no need to request sso. you should invoke cleanCache method before");
        }

        AuthRequest authRequest = Session.createAuthRequest(mContext,
                authConfig.getSessionAuthorizationType(), applicationId, listener);

        // These AuthConfig fields are copied onto the request after it is created and before open,
        // so the session sees them when it starts.
        authRequest.showWhichThirdLogin = authConfig.getShowWhichThirdLogin();
        authRequest.forceH5 = authConfig.isForceH5();
        authRequest.h5TitleHeight = authConfig.getH5TitleHeight();
        authRequest.h5TitleColor = authConfig.getH5TitleColour();
        authRequest.sessionToken = authConfig.getDes();

        session.open(authRequest);
    }

    /**
     * QQ sign in.
     * 
     * @param activity
     *            The activity of QQ sign in
     * @param qqListener
     *            The callback that can handle QQ sign in events
     * @return true: the QQ sign in request was started. false: otherwise.
     */
    public final boolean qqLogin(Activity activity, QQLoginListener qqListener) {
        // The listener is stored before the launch and stays set even when the launch fails and
        // false is returned.
        qqLoginListener = qqListener;
        try {
            Intent intent = new Intent("com.ralsadex.sso.accountservice.QQ_LOGIN");
            intent.putExtra("APP_ID",
                    ManifestReader.getMetaDataString(activity, "TCL_APPID"));
            intent.putExtra("PACKAGE_NAME", activity.getPackageName());
            // This is the only difference from qqLoginWithCache, which sends 2.
            intent.putExtra("QQ_LOGIN_TYPE", 1);
            activity.startActivityForResult(intent, 0xaaaa);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * QQ sign in with cache.
     * 
     * @param activity
     *            The activity of QQ sign in
     * @param qqListener
     *            The callback that can handle QQ sign in events
     * @return true: the QQ sign in request was started. false: otherwise.
     */
    public final boolean qqLoginWithCache(Activity activity, QQLoginListener qqListener) {
        qqLoginListener = qqListener;
        try {
            Intent intent = new Intent("com.ralsadex.sso.accountservice.QQ_LOGIN");
            intent.putExtra("APP_ID",
                    ManifestReader.getMetaDataString(activity, "TCL_APPID"));
            intent.putExtra("PACKAGE_NAME", activity.getPackageName());
            intent.putExtra("QQ_LOGIN_TYPE", 2);
            activity.startActivityForResult(intent, 0xaaaa);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Check Factory Reset Protection status.
     * 
     * @param activity
     *            The activity of FRP checking
     * @param frpUserId
     *            The user id of frp user
     * @param listener
     *            The listener that will handle the FRP checking events
     * @return true: request checking FRP successfully. false: otherwise.
     */
    public final boolean requestFrp(Activity activity, String frpUserId,
            OnFrpValidateListener listener) {
        frpValidateListener = listener;
        try {
            Intent intent = new Intent("com.ralsadex.sso.accountservice.FRP_VALIDATE");
            intent.putExtra("APP_ID",
                    ManifestReader.getMetaDataString(activity, "TCL_APPID"));
            intent.putExtra("frp_userId", frpUserId);
            activity.startActivityForResult(intent, 0xbbbb);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Show the user info center.
     * 
     * @param context
     *            The context used to get application metadata.
     * @return true: show user info successfully. false: otherwise.
     */
    public final boolean showUserInfo(Activity context) {
        try {
            Token currentToken = getCurrentToken(context.getApplicationContext());
            // The user info screen opens only with a valid token; showUserInfoForSetting skips
            // this check.
            if (currentToken == null || currentToken.isInvalid()) {
                return false;
            }
            Intent intent = new Intent("com.ralsadex.sso.accountservice.USER_INFO");
            intent.putExtra("APP_ID",
                    ManifestReader.getMetaDataString(context, "TCL_APPID"));
            intent.putExtra("PACKAGE_NAME", context.getPackageName());
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Show the user info center for setting app.
     * 
     * @param context
     *            The context used to get application metadata.
     * @return true: show user info successfully. false: otherwise.
     */
    public final boolean showUserInfoForSetting(Activity context) {
        try {
            Intent intent = new Intent("com.ralsadex.sso.accountservice.USER_INFO");
            intent.putExtra("APP_ID",
                    ManifestReader.getMetaDataString(context, "TCL_APPID"));
            intent.putExtra("PACKAGE_NAME", context.getPackageName());
            intent.putExtra("FOR_SETTING", true);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Close the current SSO session. This operation will clear the current SSO token from memory.
     */
    public final void cancel() {
        Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            if (session.isActiveSession) {
                session.isActiveSession = false;
                Session.setActiveSession(null);
            }
            // Clearing the active session comes before this lock, so getActiveSession already
            // returns null while the state is changed. The switch has no default: states not
            // listed keep their value, though the token is still cleared.
            synchronized (session.stateLock) {
                if (session.pendingRequest != null) {
                    session.pendingRequest.activityStarter.getActivity().finishActivity(
                            session.pendingRequest.requestCode);
                }
                switch (session.state) {
                // A session that never opened ends as a failed login; one that held a token ends
                // as a plain close.
                case CREATED:
                case OPENING:
                    session.state = SessionState.CLOSED_LOGIN_FAILED;
                    break;
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                case CREATED_TOKEN_LOADED:
                    session.state = SessionState.CLOSED;
                    break;
                }
                session.token = null;
                // The error must go out before the callbacks are cleared, or no listener would
                // hear about the cancel.
                session.notifyError(-5);
                session.callbacks.clear();
            }
        }
    }

    /**
     * Get the current sso token.
     * 
     * @param context
     *            The context used to set some application metadata and bind to
     *            the verification service, among other things.
     * @return The current sso token
     */
    public final static Token getCurrentToken(Context context) {
        Session session = Session.getActiveSession();
        if (session == null) {
            Logger.log("getCurrentToken", "session == null");
            // This fallback session is not made active, so each call made with no active session
            // builds a new one just to read its token.
            session = new SessionBuilder(context).build();
        } else {
            Logger.log("getCurrentToken", "session != null");
        }
        return session.token;
    }

    /**
     * Get the current sso user information.
     * 
     * @param context
     *            The context used to set some application metadata and bind to
     *            the verification service, among other things.
     * @return The current sso user information.
     */
    public final static User getUserInfo(Context context) {
        return Session.getCachedUser(context);
    }

    /**
     * clean session status, and exiting vertification center
     */
    public final static void cleanCache() {
        // The in-process session is cleared first. The provider is called only when it resolves,
        // and a call that fails is ignored, so this never throws.
        Session.clearActiveSession();

        Context context = Session.getAppContext();
        // With no application context recorded, only the in-memory session is cleared.
        if (context != null) {
            try {
                ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(
                        "com.ralsadex.account.sdk.provider", 0);
                if (providerInfo != null) {
                    Uri uri = Uri.parse("content://com.ralsadex.account.sdk.provider");
                    context.getContentResolver().call(uri, "cleanCache", null, null);
                }
            } catch (Exception e) {
            }
        }
    }
}
