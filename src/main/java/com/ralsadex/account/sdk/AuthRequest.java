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
    private final String sessionId = UUID.randomUUID().toString();
    public String sessionToken;
    public int requestCode = 57005;
    public long showWhichThirdLogin = Long.MAX_VALUE;
    public boolean forceH5 = false;
    public int state = 0;
    public String errorMessage = null;
    String applicationId;
    SessionAuthorizationType authType;
    SessionStatusCallback callback;

    private AuthRequest(int requestCode, String applicationId,
                        SessionAuthorizationType authType) {
        activityStarter = new InvalidAuthHost(this);
        this.requestCode = requestCode;
        this.applicationId = applicationId;
        this.authType = authType;
    }

    AuthRequest(Activity activity) {
        activityStarter = new ActivityAuthHost(this, activity);
    }

    private AuthRequest setRequestCode(int requestCode) {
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

    private void setState(int state) {
        this.state = state;
    }

    private void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    private void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private AuthRequest setStatusCallback(SessionStatusCallback statusCallback) {
        this.callback = statusCallback;
        return this;
    }

    public final String toJson() {
        String str;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APPLICATION_ID_KEY, applicationId);
            if (authType != null) {
                jsonObject.put(AUTH_TYPE_KEY, SessionAuthorizationType.AUTH.toString());
            }
            jsonObject.put(SHOW_THIRD_LOGIN_KEY, showWhichThirdLogin);
            jsonObject.put(FORCE_H5_KEY, forceH5);
            str = jsonObject.toString();
            Logger.debug("AccountSession", str);
        } catch (JSONException e) {
            str = "{}";
        }
        return str;
    }

    public static AuthRequest fromJson(Context context, String json, SessionStatusCallback statusCallback) {
        Context baseContext;
        AuthRequest authRequest;
        AuthRequest authRequest2 = null;
        if (context instanceof Activity) {
            authRequest2 = new AuthRequest((Activity) context);
        } else if ((context instanceof ContextWrapper)
                && ((baseContext = ((ContextWrapper) context).getBaseContext()) instanceof Activity)) {
            authRequest2 = new AuthRequest((Activity) baseContext);
        }
        if (authRequest2 == null) {
            throw new IllegalStateException("not invoked in an activity context");
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            String string = jSONObject.getString(APPLICATION_ID_KEY);
            if (!TextUtils.isEmpty(string)) {
                authRequest2.applicationId = string;
            }
            authRequest2.authType = SessionAuthorizationType.valueOf(jSONObject.getString(AUTH_TYPE_KEY));
            if (statusCallback != null) {
                authRequest2.callback = statusCallback;
            }
            authRequest = authRequest2;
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

    private int getState() {
        return state;
    }

    private String getErrorMessage() {
        return errorMessage;
    }

    private SessionStatusCallback getStatusCallback() {
        return callback;
    }

}
