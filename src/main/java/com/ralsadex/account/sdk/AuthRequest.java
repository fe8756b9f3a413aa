/*
 * Holds the parameters of one authorization request and converts them to and from JSON. fromJson
 * finds the Activity behind a Context, wraps it in an ActivityAuthHost, and fills the application
 * id, authorization type and callback from the JSON. toJson writes the application id, the type,
 * the third-login value and the H5 flag. A request built without an Activity gets an
 * InvalidAuthHost, so any later attempt to launch UI through activityStarter throws. Each instance
 * gets a fresh random session id when it is created.
 */
package com.ralsadex.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.ralsadex.account.sdkapi.SessionAuthorizationType;
import com.ralsadex.account.sdkapi.SessionStatusCallback;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthRequest {
    private static final String APPLICATION_ID_KEY = "application_id";
    private static final String AUTH_TYPE_KEY = "session_authorization_type";
    private static final String SHOW_THIRD_LOGIN_KEY = "show_which_third_login";
    private static final String FORCE_H5_KEY = "force_h5";
    public final AuthHost activityStarter;
    /**
     * This id is random per instance, so two requests built from the same JSON still carry
     * different session ids.
     */
    private final String sessionId = UUID.randomUUID().toString();
    public String sessionToken;
    /**
     * This default request code stays unless setRequestCode receives a non-negative value.
     */
    public int requestCode = 57005;
    public long showWhichThirdLogin = Long.MAX_VALUE;
    public boolean forceH5 = false;
    public int h5TitleHeight = 0;
    public String h5TitleColor = null;
    String applicationId;
    SessionAuthorizationType authType;
    SessionStatusCallback callback;

    /**
     * Builds a request with no Activity. Its InvalidAuthHost makes getActivity and
     * startActivityForResult throw UnsupportedOperationException.
     */
    private AuthRequest(int requestCode, String applicationId,
                        SessionAuthorizationType authType) {
        activityStarter = new InvalidAuthHost(this);
        this.requestCode = requestCode;
        this.applicationId = applicationId;
        this.authType = authType;
    }

    /**
     * fromJson uses this constructor. It wires the given Activity into an ActivityAuthHost, so
     * every launch goes through that Activity.
     */
    AuthRequest(Activity activity) {
        activityStarter = new ActivityAuthHost(this, activity);
    }

    private AuthRequest setRequestCode(int requestCode) {
        // Negative codes are ignored and the previous value is kept; for example,
        // setRequestCode(-1) leaves the default 57005 in place.
        if ((requestCode >= 0)) {
            this.requestCode = requestCode;
        }
        return this;
    }

    private AuthRequest setAuthorizationType(SessionAuthorizationType authorizationType) {
        this.authType = authorizationType;
        return this;
    }

    private void setShowWhichThirdLogin(long showWhichThirdLogin) {
        this.showWhichThirdLogin = showWhichThirdLogin;
    }

    // 设置是否强制使用H5
    private void setForceH5(boolean forceH5) {
        this.forceH5 = forceH5;
    }

    private void setH5TitleHeight(int h5TitleHeight) {
        this.h5TitleHeight = h5TitleHeight;
    }

    private void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    private void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    private void setH5TitleColor(String h5TitleColor) {
        this.h5TitleColor = h5TitleColor;
    }

    private AuthRequest setStatusCallback(SessionStatusCallback statusCallback) {
        this.callback = statusCallback;
        return this;
    }

    /**
     * A JSONException is swallowed and the method returns "{}". If applicationId is null,
     * JSONObject.put drops it, so that key is absent from the output. The type key is written only
     * when authType is non-null.
     */
    public final String toJson() {
        String json;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APPLICATION_ID_KEY, applicationId);
            if (authType != null) {
                jsonObject.put(AUTH_TYPE_KEY, SessionAuthorizationType.AUTH.toString());
            }
            jsonObject.put(SHOW_THIRD_LOGIN_KEY, showWhichThirdLogin);
            jsonObject.put(FORCE_H5_KEY, forceH5);
            json = jsonObject.toString();
            Logger.debug("AccountSession", json);
        } catch (JSONException e) {
            json = "{}";
        }
        return json;
    }

    /**
     * Requires an Activity, or a ContextWrapper whose direct base context is an Activity. Only one
     * wrapper level is unwrapped; anything else throws IllegalStateException. The method returns
     * null when either key is missing, because getString then throws JSONException. An unknown
     * type name makes valueOf throw IllegalArgumentException, which this method does not catch.
     */
    public static AuthRequest fromJson(Context context, String json, SessionStatusCallback statusCallback) {
        Context baseContext;
        AuthRequest authRequest;
        AuthRequest request = null;
        if (context instanceof Activity) {
            request = new AuthRequest((Activity) context);
        } else if ((context instanceof ContextWrapper)
                && ((baseContext = ((ContextWrapper) context).getBaseContext()) instanceof Activity)) {
            request = new AuthRequest((Activity) baseContext);
        }
        if (request == null) {
            throw new IllegalStateException("not invoked in an activity context");
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String applicationId = jsonObject.getString(APPLICATION_ID_KEY);
            // An empty application id leaves the field null, because the Activity constructor sets
            // no id.
            if (!TextUtils.isEmpty(applicationId)) {
                request.applicationId = applicationId;
            }
            request.authType = SessionAuthorizationType.valueOf(jsonObject.getString(AUTH_TYPE_KEY));
            // When statusCallback is null, callback stays null on the new request.
            if (statusCallback != null) {
                request.callback = statusCallback;
            }
            authRequest = request;
        } catch (JSONException e) {
            Logger.error("AccountSession", e);
            authRequest = null;
        }
        return authRequest;
    }

    private static SessionStatusCallback statusCallbackOf(AuthRequest request) {
        return request.callback;
    }

    private int getRequestCode() {
        return requestCode;
    }

    private SessionAuthorizationType getAuthorizationType() {
        return authType;
    }

    private AuthHost getAuthHost() {
        return activityStarter;
    }

    private String getApplicationId() {
        return applicationId;
    }

    private String getSessionId() {
        return sessionId;
    }

    private String getSessionToken() {
        return sessionToken;
    }

    private long getShowWhichThirdLogin() {
        return showWhichThirdLogin;
    }

    //是否强制使用H5
    private boolean isForceH5() {
        return forceH5;
    }

    private int getH5TitleHeight() {
        return h5TitleHeight;
    }

    private String getH5TitleColor() {
        return h5TitleColor;
    }

    private SessionStatusCallback getStatusCallback() {
        return callback;
    }

}
