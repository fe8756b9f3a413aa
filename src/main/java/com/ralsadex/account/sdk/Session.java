/*
 * Tracks one sign-in attempt through its SessionState values and reports the outcome to registered
 * SessionStatusCallback objects. The constructor reloads an unexpired token from a TokenStore,
 * which lets open() finish at once. Otherwise open() tries, in turn, a silent authorization
 * through AuthServiceBinder for eligible cached users, a platform entry activity, and then the web
 * login activity. Activity results must be forwarded to onActivityResult, which passes them to
 * finishAuthWithCode or finishAuthWithToken. Those update state under stateLock, persist any
 * token, notify callbacks while holding the callbacks monitor and then drop the request's
 * callback. A single process-wide active session and the application context are held in static
 * fields.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.account.sdk.activity.WebActivity;
import com.ralsadex.account.sdk.util.DeviceUtils;
import com.ralsadex.account.sdk.util.PackageUtils;
import com.ralsadex.account.sdk.util.Preconditions;
import com.ralsadex.account.sdkapi.SessionAuthorizationType;
import com.ralsadex.account.sdkapi.SessionStatusCallback;
import com.ralsadex.account.sdkapi.Setting;
import com.ralsadex.account.sdkapi.Token;
import com.ralsadex.account.sdkapi.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话对象，代表了一个已建立或正在建立的认证过程。 使用Session.open方法建立认证过程, SessionAuthorizationType指定了认证方式,
 * 认证成功会返回Token, Token封装了用户ID等信息可用于获取用户个人信息。
 **/

public final class Session {
    public static final int ERROR_REQUEST_CODE          = 0xdead;
    /**
     * Request code for the web activity when the request type is AUTH_CODE. onActivityResult
     * accepts it alongside the pending request's own code and reads such results as an OAuth code,
     * not a token.
     */
    public static final int AUTH_CODE_REQUEST_CODE      = 0xdeaa;

    /**
     * Bundle key under which saveToBundle stores the JSON from toJsonString and from which
     * restoreSession reads it back.
     */
    private static final String SAVE_SESSION_KEY        = "com.ralsadex.account.sdk.Session.saveSessionKey";
    private static final String LOG_TAG                 = "AccountSession";
    /**
     * Process-wide session, read and replaced only under SESSION_LOCK through getActiveSession and
     * setActiveSession.
     */
    private static Session activeSession;
    /**
     * Set once by initAppContext and never replaced afterwards. It is volatile because
     * getAppContext reads it without the lock that guards the write.
     */
    private static volatile Context appContext;
    public static Context getAppContext() {
        return appContext;
    }
    private static final Object SESSION_LOCK            = new Object();

    String appId;
    private TokenStore tokenStore;
    private String redirectUri;
    public SessionState state;
    /**
     * Non-null while an opening is in flight. open rejects a different request while it is set,
     * and onActivityResult ignores results when it is null.
     */
    public AuthRequest pendingRequest;
    public final Object stateLock                       = new Object();
    /**
     * Raw list guarded by its own monitor for add, remove and every notify loop. addCallback keeps
     * entries distinct by equals.
     */
    public final List callbacks;
    public Token token;
    /**
     * Set by setActiveSession. close clears it before calling setActiveSession(null) so that call
     * does not close this session a second time.
     */
    public boolean isActiveSession;

    /**
     * Code from the AUTH_CODE flow, handed to each callback's onOAuth.
     */
    private String oAuthCode;

    public AuthServiceBinder authBinder;

    /**
     * Used by deserializeSession. The null arguments make the main constructor fall back to
     * Setting.APP_ID and a SharedPrefsTokenStore.
     */
    private Session(Context context) {
        this( context, null, null, true );
    }

    Session(Context context, String applicationId, TokenStore tokenStore) {
        this( context, applicationId, tokenStore, true );
    }

    /**
     * Fills in defaults, records the app context, then decides the starting state from the token
     * cache. The state is CREATED_TOKEN_LOADED only when the cache holds a non-empty token, a
     * non-zero expiration, and that expiration is not before now. Otherwise it is CREATED with an
     * empty token. Example: a cached expiration exactly equal to the current time still loads,
     * because only a strictly earlier date is rejected.
     */
    private Session(Context context, String applicationId, TokenStore tokenStore, boolean is) {
        boolean user_hint_exist = false;

        if (null == applicationId) {
            applicationId = Setting.APP_ID;
        }

        // Must run before the AuthServiceBinder is built at the end, since the binder is handed
        // the static appContext rather than the context argument.
        Session.initAppContext(context);

        if (tokenStore == null) {
            tokenStore = new SharedPrefsTokenStore(context);
        }

        redirectUri = Setting.REDIRECT_URI;
        appId = applicationId;
        this.tokenStore = tokenStore;
        state = SessionState.CREATED;

        callbacks = new ArrayList();

        // A null bundle is treated as an empty cache and leaves user_hint_exist false.
        Bundle tokenCache = tokenStore.load();
        if (tokenCache != null) {
            String cachedAccessToken = tokenCache.getString("com.ralsadex.TokenCachingStrategy.Token");

            // getLong returns the supplied default 0 when the key is missing, so a cache without
            // an expiration never counts as a token.
            if (cachedAccessToken != null && cachedAccessToken.length() != 0 &&
                    tokenCache.getLong("com.ralsadex.TokenCachingStrategy.ExpirationDate", 0) != 0) {
                user_hint_exist = true;
            }
        }

        if (user_hint_exist) {
            Date cachedExpirationDate =
                    TokenStore.getDate(tokenCache, "com.ralsadex.TokenCachingStrategy.ExpirationDate");
            Date nowDate = new Date();
            if (cachedExpirationDate != null && !cachedExpirationDate.before(nowDate)) {
                this.token = Token.createFromCache(tokenCache);
                this.state = SessionState.CREATED_TOKEN_LOADED;
            } else {
                // The expired entry is removed so the next Session constructor does not find it
                // again.
                tokenStore.clear();
                this.token = Token.createEmptyToken();
            }
        } else {
            this.token = Token.createEmptyToken();
        }

        // Built last, once state and token are set, and given this session.
        authBinder = new AuthServiceBinder( appContext, this );
    }

    /**
     * Chooses the in-app WebActivity unless DeviceUtils calls for the external one, which is
     * addressed by action only. AUTH_CODE requests also get WEB_ACTION 5 and the redirect URI. It
     * sets the same extras tryWebAuth sets, but sets no package and checks nothing.
     */
    private Intent createWebIntent(AuthRequest request, Context context) {
        Intent intent = new Intent();
        if(!DeviceUtils.useExternalWebActivity(context)) {
            intent.setClass(context, WebActivity.class);
        } else {
            intent.setAction("com.ralsadex.account.sdk.intent.web");
        }
        intent.putExtra("APP_ID", appId);
        intent.putExtra("PACKAGE_NAME", context.getPackageName());
        intent.putExtra("AUTH_TYPE", request.authType.toString());
        if (request.authType == SessionAuthorizationType.AUTH_CODE) {
            intent.putExtra("WEB_ACTION", 5);
            intent.putExtra("REDIRECT_URI", redirectUri);
        }
        intent.putExtra("showWhichThirdLogin", request.showWhichThirdLogin);
        intent.putExtra("H5TITLE_HEIGHT", request.h5TitleHeight);
        intent.putExtra("H5TITLE_COLOR", request.h5TitleColor);
        intent.putExtra("ACCOUNT_DES", request.sessionToken);
        return intent;
    }

    private static final String APPLICATION_ID_KEY  = "application_id";
    private static final String STATE_KEY           = "state";
    private static final String AUTHORIZATION_REQUEST_KEY = "authorization_request";

    /**
     * Writes appId, the state name and the pending request; the token is not included. If a
     * JSONException occurs the result is "{}", which deserializeSession cannot turn back into a
     * session.
     */
    private String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APPLICATION_ID_KEY, appId);
            // Stored by enum name so that SessionState.valueOf can restore it.
            if (state != null) {
                jsonObject.put(STATE_KEY, state.toString());
            }
            if (pendingRequest != null) {
                jsonObject.put(AUTHORIZATION_REQUEST_KEY, pendingRequest.toJson());
            }
            String s = jsonObject.toString();
            Logger.v(LOG_TAG, s, new Object[]{});
            return s;
        } catch (JSONException e) {
        }
        return "{}";
    }

    /**
     * Ignores null and any callback already present by equals, so each registered callback hears
     * each event once.
     */
    public final void addCallback(SessionStatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null) {
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }
    }

    /**
     * Gives up the static active slot first, then maps unopened states to CLOSED_LOGIN_FAILED and
     * opened ones to CLOSED; already closed states stay as they are. The token and all callbacks
     * are dropped without notifying anyone, unlike closeInternal.
     */
    public final void close() {
        if (this.isActiveSession) {
            this.isActiveSession = false;
            Session.setActiveSession(null);
        }

        synchronized (this.stateLock) {
            switch (this.state) {
                case CREATED:
                case OPENING:
                    state = SessionState.CLOSED_LOGIN_FAILED;
                    break;
                case CREATED_TOKEN_LOADED:
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                    state = SessionState.CLOSED;
                    break;
            }

            token = null;

            callbacks.clear();
        }
    }

    /**
     * Clears the SharedPrefsTokenStore bound to the app context, whatever store a session was
     * built with.
     */
    private static void clearTokenCache() {
        TokenStore store = new SharedPrefsTokenStore(Session.getAppContext());
        store.clear();
    }

    /**
     * Wipes the persisted token before closing, so a later Session constructor starts from
     * CREATED.
     */
    private void clearSession() {
        if (tokenStore != null) {
            tokenStore.clear();
        }

        close();
    }

    /**
     * With no live session there is no store to reach, so the default shared-preferences store is
     * cleared directly. Otherwise the session clears its own store and closes. The final
     * setActiveSession(null) covers a closed session that still holds the slot.
     */
    public static void clearActiveSession() {
        Session session = getActiveSession();

        if (session == null || session.isClosed()) {
            (new SharedPrefsTokenStore(Session.getAppContext())).clear();
        } else {
            session.clearSession();
        }

        setActiveSession(null);
    }

    /**
     * Returns null for a null bundle or any saved form that fails to parse. A restored session has
     * its store replaced by a SharedPrefsTokenStore on the given context, and the given callback
     * registered.
     */
    public static final Session restoreSession(Context context, TokenStore tokenStore,
                                               SessionStatusCallback callback, Bundle bundle) {
        Session session = null;

        if (bundle == null) {
            return null;
        }

        String serializedSession = bundle.getString(SAVE_SESSION_KEY);

        // A missing key gives a null string here. The parse failure is caught inside
        // deserializeSession and yields null.
        session = deserializeSession(context, serializedSession, callback);

        if (null != session) {
            initAppContext(context);
            session.tokenStore = new SharedPrefsTokenStore(context);

            if (null != callback) {
                session.addCallback(callback);
            }
        }
        return session;
    }

    /**
     * Builds a fresh session, which also reloads the token cache, then overwrites appId and state
     * with the saved values. getString throws when a key is absent, so a session saved with no
     * pending request restores as null. The same happens when AuthRequest.fromJson returns null.
     */
    private static Session deserializeSession(Context context,
            String sessionStr, SessionStatusCallback callback) {
        Session session = new Session(context);
        try {
            JSONObject object = new JSONObject(sessionStr);
            session.appId = object.getString(APPLICATION_ID_KEY);
            String stateString = object.getString(STATE_KEY);
            // An unknown state name makes valueOf throw; the exception is caught below and null is
            // returned.
            session.state = SessionState.valueOf(stateString);

            String requestJSON = object.getString(AUTHORIZATION_REQUEST_KEY);
            AuthRequest request = AuthRequest.fromJson(
                    context, requestJSON, callback);
            if (null != request) {
                session.pendingRequest = request;
                return session;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Starts authentication for request; a precondition is that the session is CREATED or
     * CREATED_TOKEN_LOADED, otherwise IllegalStateException. Calling again with the same pending
     * request returns silently, while a different one throws UnsupportedOperationException.
     * CREATED moves to OPENING with the request pending, and the result arrives later.
     * CREATED_TOKEN_LOADED moves straight to OPENED and reports the cached token before returning.
     */
    public final void open(AuthRequest request) {
        boolean loggedIn = false;
        boolean result = false;
        SessionState newState;
        Preconditions.notNull(request, "request");

        synchronized (stateLock) {
            if (pendingRequest != null) {
                if (pendingRequest == request) {
                    return;
                } else {
                    Logger.w(LOG_TAG, "Session: an attempt was made to open an opening session.   --- return");
                    throw new UnsupportedOperationException("Session: an attempt was made to open an opening session.");
                }
            }

            switch (state) {
                case CREATED:
                    newState = SessionState.OPENING;
                    state = newState;
                    pendingRequest = request;
                    break;
                // No pending request is recorded here. finishAuthWithToken therefore leaves this
                // request's callback registered after reporting success.
                case CREATED_TOKEN_LOADED:
                    newState = SessionState.OPENED;
                    state = newState;
                    break;
                default:
                    throw new IllegalStateException("Session: an attempt was made to open an session not in state " +
                            state);
            }
            // Registered while still holding the lock so the callback is in the list before any
            // result can be delivered.
            if (request.callback != null) {
                addCallback(request.callback);
            }
        }

        // Everything after this runs outside stateLock, so launching activities or binding never
        // holds the state lock.
        logAuthStart();

        if (newState == SessionState.OPENING) {
            // forceH5 skips both the silent path and the platform entry and goes straight to the
            // web login.
            if (!request.forceH5) {
                // getCachedUser yields null on any provider failure, which simply leaves loggedIn
                // false.
                final User user = getCachedUser(appContext);

                if (user != null) {
                    // Eligibility differs by type. NO_UI_AUTH needs only a cached user; the
                    // email-only and phone-only types need that field non-empty and an activated
                    // account; NO_UI_ACTIVATE_AUTH needs activation. Any other type is never
                    // silent.
                    if (request.authType == SessionAuthorizationType.NO_UI_AUTH) {
                        loggedIn = true;
                        // The outcome is left to authBinder, which was built with this session;
                        // open does not wait for it.
                        authBinder.requestAuthorization();
                    } else if (request.authType == SessionAuthorizationType.NO_UI_EMAIL_ONLY_AUTH) {
                        if (!TextUtils.isEmpty(user.email)) {
                            if (user.isActivated) {
                                loggedIn = true;
                                authBinder.requestAuthorization();
                            }
                        }
                    } else if (request.authType == SessionAuthorizationType.NO_UI_PHONE_ONLY_AUTH) {
                        if(!TextUtils.isEmpty(user.phone)) {
                            if(user.isActivated) {
                                loggedIn = true;
                                authBinder.requestAuthorization();
                            }
                        }
                    } else if (request.authType == SessionAuthorizationType.NO_UI_ACTIVATE_AUTH) {
                        if (user.isActivated) {
                            loggedIn = true;
                            authBinder.requestAuthorization();
                        }
                    }
                }
            }

            if (!loggedIn) {
                request.applicationId = appId;

                // AUTH_CODE always uses the web login. If that launch fails, the fallback below
                // tries the web login once more.
                if (request.authType == SessionAuthorizationType.AUTH_CODE) {
                    result = tryWebAuth(request);
                } else if (!request.forceH5) {
                    // The standalone account service app, when installed, takes precedence over
                    // the SDK package's own entry action.
                    if (PackageUtils.isPackageInstalled(appContext,"com.ralsadex.sso.accountservice")) {
                        result = tryPlatformEntry(request, "com.ralsadex.sso.accountservice.PLATFORM_ENTRY");
                    } else {
                        result = tryPlatformEntry(request, "com.ralsadex.account.sdk.PLATFORM_ENTRY");
                    }
                }
                // fall back to the web login when no other entry could be started
                if (!result) {
                    if (!tryWebAuth(request)) {
                        synchronized (stateLock) {
                            // Re-checked under the lock because the session may have been closed
                            // while activities were being started. A closed session is not moved
                            // back to failed or notified again.
                            switch (state) {
                                case CLOSED:
                                case CLOSED_LOGIN_FAILED:
                                    break;
                                default:
                                    state = SessionState.CLOSED_LOGIN_FAILED;
                                    // Error 1 marks that no login screen could be started at all.
                                    logAuthComplete(1);
                                    notifyError(1);
                                    break;
                            }
                        }
                    }
                }
            }
        } else if (newState == SessionState.OPENED) {
            // Trace: state is now OPENED, so finishAuthWithToken(null, 0) keeps OPENED and calls
            // notifySuccess with the token loaded in the constructor.
            finishAuthWithToken(null, 0);
        }
    }

    /**
     * Runs the same launch chain as the non-silent part of open, with the same failure handling,
     * but changes no state before launching.
     */
    private void authorize(AuthRequest request) {
        boolean result = false;
        request.applicationId = appId;

        if (request.authType == SessionAuthorizationType.AUTH_CODE) {
            result = tryWebAuth(request);
        } else if (!request.forceH5) {
            if (PackageUtils.isPackageInstalled(appContext, "com.ralsadex.sso.accountservice")) {
                result = tryPlatformEntry(request, "com.ralsadex.sso.accountservice.PLATFORM_ENTRY");
            } else {
                result = tryPlatformEntry(request, "com.ralsadex.account.sdk.PLATFORM_ENTRY");
            }
        }
        if (!result) {
            if (!tryWebAuth(request)) {
                synchronized (stateLock) {
                    switch (state) {
                        case CLOSED:
                        case CLOSED_LOGIN_FAILED:
                            break;
                        default:
                            state = SessionState.CLOSED_LOGIN_FAILED;
                            logAuthComplete(1);
                            notifyError(1);
                            break;
                    }
                }
            }
        }
    }

    private static void logAuthStart() {
        Logger.d(LOG_TAG, "logAuthorizationStart");
    }

    private static void logAuthComplete(int error) {
        Logger.d(LOG_TAG, "logAuthorizationComplete err = %d", error);
    }

    /**
     * Asks the account provider's getUserInfo method, choosing the standalone service's provider
     * when installed and the SDK's otherwise. It reads the returned bundle in token-cache form and
     * returns its user. A null context, a null bundle or any exception all yield null.
     */
    public static User getCachedUser(Context context) {
        User user = null;
        Token token;
        if (null != context) {
            try {
                Bundle bundle;
                if (PackageUtils.isPackageInstalled(context, "com.ralsadex.sso.accountservice")) {
                    bundle = context.getContentResolver().call(Uri.parse("content://com.ralsadex.sso.accountservice.PlatformProvider"),
                            "getUserInfo", null, null);
                } else {
                    bundle = context.getContentResolver().call(Uri.parse("content://com.ralsadex.account.provider.PlatformProvider"),
                            "getUserInfo", null, null);
                }
                if (bundle != null) {
                    token = Token.createFromCache(bundle);
                    if (null != token) {
                        user = token.getUser();
                    }
                }
            } catch (Exception e) {
            }
        }
        return user;
    }

    /**
     * An empty code forces error -1. Only the OPENING state acts on the result; in every other
     * state the pending request is just dropped. Trace from onActivityResult: code "x" with error
     * 0 stores the code, sets OPENED and calls onOAuth. An empty code gives error -1,
     * CLOSED_LOGIN_FAILED and onError(-1).
     */
    private void finishAuthWithCode(String code, int error) {
        AuthRequest pendingRequest;
        if (null == code || code.isEmpty()) {
            error = -1;
        }
        logAuthComplete(error);

        // Captured before the lock so the request's callback can be removed after notification,
        // outside the lock.
        pendingRequest = this.pendingRequest;
        synchronized (this.stateLock) {
            switch (this.state) {
                case CREATED:
                case CREATED_TOKEN_LOADED:
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                case CLOSED:
                case CLOSED_LOGIN_FAILED:
                    Logger.v(LOG_TAG, "Unexpected call to finishAuthOrReauth in state " + this.state, new Object[0]);
                    this.pendingRequest = null;
                    break;
                case OPENING:
                    if ((false == TextUtils.isEmpty(code))) {
                        this.oAuthCode = code;
                        this.state = SessionState.OPENED;
                    } else {
                        if (error != 0) {
                            this.state = SessionState.CLOSED_LOGIN_FAILED;
                        }
                    }
                    this.pendingRequest = null;
                    if (error == 0) {
                        this.notifyOAuth();
                    } else {
                        this.notifyError(error);
                    }
                    break;
            }
        }

        // Removing the callback after it has been notified means it hears only this outcome, not
        // later ones.
        if (pendingRequest != null && pendingRequest.callback != null) {
            this.removeCallback(pendingRequest.callback);
        }
    }

    /**
     * A token the Token class reports as invalid is discarded and turned into error 2. OPENING
     * with a token becomes OPENED; OPENED or OPENED_TOKEN_UPDATED with a token becomes
     * OPENED_TOKEN_UPDATED. A non-zero error without a token becomes CLOSED_LOGIN_FAILED. Error 0
     * without a token keeps the state and reports the current token as success. Example: a
     * cancelled login arrives as error -5 and moves OPENING to CLOSED_LOGIN_FAILED.
     */
    private void finishAuthWithToken(Token token, int err) {
        AuthRequest pendingRequest;
        if (null != token) {
            if (token.isInvalid()) {
                err = 2;
                token = null;
            }
        }
        logAuthComplete(err);

        pendingRequest = this.pendingRequest;
        synchronized (this.stateLock) {
            switch (this.state) {
                case CREATED:
                case CREATED_TOKEN_LOADED:
                case CLOSED:
                case CLOSED_LOGIN_FAILED:
                    Logger.v(LOG_TAG, "Unexpected call to finishAuthOrReauth in state " + this.state, new Object[0]);
                    this.pendingRequest = null;
                    break;
                case OPENING:
                    if (token != null) {
                        this.token = token;
                        // Persisted so a later Session constructor can reload it as
                        // CREATED_TOKEN_LOADED.
                        cacheToken(token);
                        this.state = SessionState.OPENED;
                    } else {
                        if (err != 0) {
                            this.state = SessionState.CLOSED_LOGIN_FAILED;
                        }
                    }
                    this.pendingRequest = null;
                    if (err == 0) {
                        notifySuccess();
                    } else {
                        notifyError(err);
                    }
                    break;
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                    if (token != null) {
                        this.token = token;
                        cacheToken(token);
                        this.state = SessionState.OPENED_TOKEN_UPDATED;
                    } else if (err != 0) {
                        this.state = SessionState.CLOSED_LOGIN_FAILED;
                    }
                    this.pendingRequest = null;

                    if (err == 0) {
                        notifySuccess();
                    } else {
                        notifyError(err);
                    }
                    break;
            }
        }

        if (pendingRequest != null && pendingRequest.callback != null) {
            this.removeCallback(pendingRequest.callback);
        }
    }

    /**
     * Repeats the OPENING branch of finishAuthWithToken, but takes no lock, performs no
     * invalid-token check and leaves the request's callback registered.
     */
    private void onOpeningFinished(Token token, int err) {
        if (token != null) {
            this.token = token;
            cacheToken(token);
            this.state = SessionState.OPENED;
        } else if (err != 0) {
            this.state = SessionState.CLOSED_LOGIN_FAILED;
        }
        this.pendingRequest = null;
        if (err == 0) {
            notifySuccess();
        } else {
            notifyError(err);
        }
    }

    /**
     * Repeats the OPENED branch of finishAuthWithToken, likewise without locking or removing the
     * callback.
     */
    private void onTokenRefreshed(Token token, int err) {
        if (token != null) {
            this.token = token;
            cacheToken(token);
            this.state = SessionState.OPENED_TOKEN_UPDATED;
        } else if (err != 0) {
            this.state = SessionState.CLOSED_LOGIN_FAILED;
        }
        this.pendingRequest = null;
        if (err == 0) {
            notifySuccess();
        } else {
            notifyError(err);
        }
    }

    /**
     * Repeats the OPENING branch of finishAuthWithCode, but does not convert an empty code into an
     * error itself.
     */
    private void onCodeReceived(String code, int err) {
        if (!TextUtils.isEmpty(code)) {
            this.oAuthCode = code;
            this.state = SessionState.OPENED;
        } else if (err != 0) {
            this.state = SessionState.CLOSED_LOGIN_FAILED;
        }
        this.pendingRequest = null;
        if (err == 0) {
            notifyOAuth();
        } else {
            notifyError(err);
        }
    }

    /**
     * The activity that launched the request must forward its results here. Returns false without
     * side effects when nothing is pending or requestCode matches neither the request's code nor
     * AUTH_CODE_REQUEST_CODE; otherwise it returns true. Error codes: RESULT_CANCELED gives -5;
     * another failure with data uses the ERROR_CODE extra, defaulting to -1; a failure without
     * data gives -1.
     */
    public final boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        int errorCode;
        boolean processed = false;
        Preconditions.notNull(context, "context");
        // Sets appContext only if it is still unset; the first stored context is kept.
        Session.initAppContext(context);

        synchronized (stateLock) {
            // Only this check runs under the lock. The finish methods called below take stateLock
            // again themselves.
            if (pendingRequest == null ||
                !(requestCode == pendingRequest.requestCode || requestCode == AUTH_CODE_REQUEST_CODE)) {
                 return processed;
            }
        }

        // RESULT_OK with null data falls to the error branch and ends as error -1.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == AUTH_CODE_REQUEST_CODE) {
                String code =
                        data.getStringExtra("OAUTH_CODE");
                if (TextUtils.isEmpty(code)) {
                    errorCode = -1;
                } else {
                    errorCode = 0;
                }
                finishAuthWithCode(code, errorCode);
            } else {
                Logger.w("onActivityResult", data.getStringExtra(
                        "com.ralsadex.TokenCachingStrategy.UserAccount"));
                // The whole extras bundle is read in the same token-cache format that the
                // TokenStore uses.
                Token token = Token.createFromCache(data.getExtras());
                finishAuthWithToken(token, 0);
            }
            processed = true;
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                errorCode = -5;
            } else if (data != null) {
                errorCode = data.getIntExtra("ERROR_CODE", -1);
                String cause = data.getStringExtra("ERROR_CAUSE");
                if (!TextUtils.isEmpty(cause)) {
                    Logger.e(LOG_TAG, "login failed, err = %d, cause = %s",
                            errorCode, cause);
                }
            } else {
                errorCode = -1;
            }
            // Every failure, including one for an AUTH_CODE request, goes through
            // finishAuthWithToken, so onError is called rather than onOAuth.
            finishAuthWithToken(null, errorCode);
            processed = true;
        }

        return processed;
    }

    /**
     * Does nothing without a token or a store.
     */
    private void cacheToken(Token token) {
        if ((null == token) || (null == tokenStore)) {
            return;
        }
        Bundle bundle = token.toCacheBundle();
        tokenStore.save(bundle);
    }

    /**
     * Pins the target package from the action's prefix, then launches only if the intent resolves.
     * Returns true once startActivityForResult returns without throwing. The result comes back
     * under request.requestCode.
     */
    private boolean tryPlatformEntry(AuthRequest request, String entryAction) {
        boolean enterSuccess = false;
        Context context = Session.getAppContext();
        Intent intent = new Intent(entryAction);
        if (entryAction.startsWith("com.ralsadex.sso.accountservice.")) {
            intent.setPackage("com.ralsadex.sso.accountservice");
        } else {
            intent.setPackage("com.ralsadex.account.sdk");
        }
        intent.putExtra("APP_ID", appId);
        intent.putExtra("PACKAGE_NAME", context.getPackageName());
        intent.putExtra("AUTH_TYPE", request.authType.toString());
        intent.putExtra("showWhichThirdLogin", request.showWhichThirdLogin);
        intent.putExtra("ACCOUNT_DES", request.sessionToken);
        // The resolve check lets an absent target give false, and the catch does the same for a
        // launch that still fails.
        if (PackageUtils.isIntentResolvable(context, intent)) {
            try {
                request.activityStarter.startActivityForResult(intent, request.requestCode);
                enterSuccess = true;
            } catch (ActivityNotFoundException e) {
                //ignore
            }
        }
        return enterSuccess;
    }

    /**
     * Resolvability is tested before a package is set, so resolution uses the WebActivity class or
     * the action alone. The package is then pinned: this app for the in-app activity, the SDK
     * package for the external one. AUTH_CODE launches with AUTH_CODE_REQUEST_CODE so
     * onActivityResult reads a code; other types use the request's own code.
     */
    private boolean tryWebAuth(AuthRequest request) {
        boolean started = false;
        Context context = Session.getAppContext();
        Intent intent = new Intent();
        if(!DeviceUtils.useExternalWebActivity(context)) {
            intent.setClass(context, WebActivity.class);
        } else {
            intent.setAction("com.ralsadex.account.sdk.intent.web");
        }
        intent.putExtra("APP_ID", appId);
        intent.putExtra("PACKAGE_NAME", context.getPackageName());
        intent.putExtra("AUTH_TYPE", request.authType.toString());
        if (request.authType == SessionAuthorizationType.AUTH_CODE) {
            intent.putExtra("WEB_ACTION", 5);
            intent.putExtra("REDIRECT_URI", redirectUri);
        }
        intent.putExtra("showWhichThirdLogin", request.showWhichThirdLogin);
        intent.putExtra("H5TITLE_HEIGHT", request.h5TitleHeight);
        intent.putExtra("H5TITLE_COLOR", request.h5TitleColor);
        intent.putExtra("ACCOUNT_DES", request.sessionToken);

        if (!PackageUtils.isIntentResolvable(context, intent)) {
            Logger.w("AccountSession", "tryWebAuth failed with resovleIntent failure");
            return started;
        }
        if(!DeviceUtils.useExternalWebActivity(context)) {
            intent.setPackage(context.getPackageName());
        } else {
            intent.setPackage("com.ralsadex.account.sdk");
        }
        try {
            if (request.authType == SessionAuthorizationType.AUTH_CODE) {
                request.activityStarter.startActivityForResult(intent, AUTH_CODE_REQUEST_CODE);
            } else {
                request.activityStarter.startActivityForResult(intent, request.requestCode);
            }
            started = true;
        } catch (ActivityNotFoundException e) {
            //ignore
        }
        return started;
    }

    private static void onStateTransition(SessionState oldState, SessionState newState,
                                          int error) {
    }

    private String getAppId() {
        return appId;
    }

    private AuthRequest getPendingRequest() {
        return pendingRequest;
    }

    private Token getToken() {
        return token;
    }

    /**
     * Keeps the first non-null context it sees, preferring the application context so no Activity
     * is stored statically. It falls back to the given context when getApplicationContext returns
     * null.
     */
    public static synchronized void initAppContext(Context context) {
        if (context == null) {
            return;
        }

        if (appContext == null) {
            Context applicationConext = context.getApplicationContext();
            appContext = (applicationConext != null) ? applicationConext : context;
        }
    }

    /**
     * The context must be an Activity, or a ContextWrapper whose direct base is one; only one
     * level of wrapping is unwrapped, and anything else throws IllegalStateException. An empty
     * appId or a null callback leaves the request's own default. open later overwrites
     * applicationId with the session's appId before launching any screen.
     */
    public static AuthRequest createAuthRequest(Context context,
                                         SessionAuthorizationType authType,
                                         String appId, SessionStatusCallback callback) {
        AuthRequest authRequest = null;
        if (context instanceof Activity) {
            authRequest = new AuthRequest((Activity)context );
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper)context).getBaseContext();

            if (baseContext instanceof Activity ) {
                authRequest = new AuthRequest((Activity)baseContext);
            }
        }

        if (authRequest != null) {
            if( !TextUtils.isEmpty(appId) ) {
                authRequest.applicationId = appId;
            }
            authRequest.authType = authType;
            if( callback != null ) {
                authRequest.callback = callback;
            }
        } else {
            throw new IllegalStateException("not invoked in an activity context");
        }
        return authRequest;
    }

    public static final Session getActiveSession() {
        synchronized (SESSION_LOCK) {
            return activeSession;
        }
    }

    /**
     * Setting the current session again does nothing. Trace for replacing A with B: A.close clears
     * A's flag and calls setActiveSession(null) re-entrantly, which sets the slot to null without
     * closing again. Back here the slot becomes B and B is flagged. Java monitors are reentrant,
     * so the nested call does not deadlock.
     */
    public static final void setActiveSession(Session session) {
        synchronized (SESSION_LOCK) {
            if (session != activeSession) {
                Session oldSession = activeSession;

                if (oldSession != null && oldSession.isActiveSession) {
                    oldSession.close();
                }

                activeSession = session;

                if (session != null) {
                    session.isActiveSession = true;
                }
            }
        }
    }

    public final boolean isOpened() {
        synchronized (stateLock) {
            return state.equals(SessionState.OPENED) || state.equals(SessionState.OPENED_TOKEN_UPDATED);
        }
    }

    /**
     * Relies on the declaration order of SessionState: any state declared at or after
     * CLOSED_LOGIN_FAILED counts as closed.
     */
    public final boolean isClosed() {
        synchronized (stateLock) {
            return state.compareTo(SessionState.CLOSED_LOGIN_FAILED) >= 0;
        }
    }

    /**
     * Relies on the same declaration order: any state declared at or before OPENING counts as
     * pending.
     */
    public final boolean isPending() {
        synchronized (stateLock) {
            return state.compareTo(SessionState.OPENING) <= 0;
        }
    }

    public final void removeCallback(SessionStatusCallback callback) {
        synchronized (callbacks)
        {
            callbacks.remove(callback);
            return;
        }
    }

    /**
     * Does nothing if either argument is null. The token is not written, so a restored session
     * gets its token only from the store.
     */
    public static final void saveToBundle(Session session, Bundle bundle) {
        if (bundle != null && session != null) {
            bundle.putString(SAVE_SESSION_KEY, session.toJsonString());
        }
    }

    /**
     * Callbacks run while the callbacks monitor is held, and often stateLock too. A callback that
     * adds or removes callbacks from inside this loop changes the list during iteration.
     */
    public final void notifyError(int error) {
        synchronized (callbacks) {
            for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
                SessionStatusCallback callback = (SessionStatusCallback) iterator.next();
                callback.onError(error);
            }
        }
    }

    /**
     * Passes the token field as it is now, which on the cached path is the token loaded by the
     * constructor.
     */
    private void notifySuccess() {
        synchronized (callbacks) {
            for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
                SessionStatusCallback callback =
                        (SessionStatusCallback) iterator.next();
                callback.onSuccess(token);
            }
        }
    }

    private void notifyOAuth() {
        synchronized (callbacks) {
            for (Iterator iterator = callbacks.iterator(); iterator.hasNext(); ) {
                SessionStatusCallback callback =
                        (SessionStatusCallback) iterator.next();
                callback.onOAuth(oAuthCode);
            }
        }
    }

    /**
     * Behaves like close, but also finishes the activity started for the pending request. It tells
     * every callback about error -5 before the list is cleared.
     */
    private void closeInternal() {
        if (this.isActiveSession) {
            this.isActiveSession = false;
            Session.setActiveSession(null);
        }

        synchronized (this.stateLock) {
            if (this.pendingRequest != null) {
                Activity activity = this.pendingRequest.activityStarter.getActivity();
                activity.finishActivity(this.pendingRequest.requestCode);
            }

            switch(this.state) {
                case CREATED:
                case OPENING:
                    this.state = SessionState.CLOSED_LOGIN_FAILED;
                    break;
                case CREATED_TOKEN_LOADED:
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                    this.state = SessionState.CLOSED;
                    break;
            }

            this.token = null;
            this.notifyError(-5);
            callbacks.clear();
        }
    }

    /**
     * Unbinds only when the binder reports itself bound, then clears that flag so a repeat call
     * does nothing.
     */
    private void unbindAuthService() {
        if (null != authBinder) {
            AuthServiceBinder binder = authBinder;
            if (binder.bound) {
                binder.context.unbindService(binder.conn);
                binder.bound = false;
            }
        }
    }
}
