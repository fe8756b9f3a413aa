/*
 * Holds the options for one authorization request: app id, H5 title colour and height, a
 * description string, a force-H5 flag, the authorization type, and a long selecting which
 * third-party logins to show. Values are set through constructors and setters and read back
 * through the matching getters. Apart from the type check in two constructors, no method here
 * checks or combines them.
 */
package com.ralsadex.account.sdkapi;

public class AuthConfig {

    private String mAppID;

    private String h5TitleColour;
    private int h5TitleHeight;

    private String des;

    private boolean forceH5;

    /**
     * Stays AUTH when the String-only constructor is used, since that constructor does not set the
     * type.
     */
    private SessionAuthorizationType mSessionAuthorizationType = SessionAuthorizationType.AUTH;

    /**
     * Defaults to ThirdLoginAccountType.ALL, which is Long.MAX_VALUE.
     */
    private long showWhichThirdLogin = ThirdLoginAccountType.ALL;

    /**
     * @param authorizationType cant be EMAIL_PHONE_ONLY_AUTH,ACTIVATE_AUTH
     */
    public AuthConfig(SessionAuthorizationType authorizationType) {
        // equals on the constant is false for null, so a null type passes this check and is
        // stored. The check lives only in constructors; setSessionAuthorizationType stores any
        // value.
        if (SessionAuthorizationType.EMAIL_PHONE_ONLY_AUTH.equals(authorizationType) ||
                SessionAuthorizationType.ACTIVATE_AUTH.equals(authorizationType)) {
            throw new IllegalArgumentException("not support the authorization type " + authorizationType);
        } else {
            mSessionAuthorizationType = authorizationType;
        }

        // These match the field defaults, so the title height is 0 and the colour null until the
        // setters run.
        h5TitleHeight = 0;
        h5TitleColour = null;
    }

    /**
     *
     * @deprecated
     * @see AuthConfig#AuthConfig(SessionAuthorizationType)
     * @param authorizationType cant be EMAIL_PHONE_ONLY_AUTH,ACTIVATE_AUTH
     */
    @Deprecated
    public AuthConfig(SessionAuthorizationType authorizationType, String appId) {
        if (SessionAuthorizationType.EMAIL_PHONE_ONLY_AUTH.equals(authorizationType) ||
                SessionAuthorizationType.ACTIVATE_AUTH.equals(authorizationType)) {
            throw new IllegalArgumentException("not support the authorization type " + authorizationType);
        } else {
            mSessionAuthorizationType = authorizationType;
            mAppID = appId;
        }
    }

    /**
     * @deprecated
     * @see AuthConfig#AuthConfig(SessionAuthorizationType)
     */
    @Deprecated
    public AuthConfig(String appId) {
        mAppID = appId;
    }

    public String getAppId() {
        return mAppID;
    }

    public void setAppId(String appId) {
        mAppID = appId;
    }

    public String getH5TitleColour() {
        return h5TitleColour;
    }

    public void setH5TitleColour(String h5TitleColour) {
        this.h5TitleColour = h5TitleColour;
    }

    public int getH5TitleHeight() {
        return h5TitleHeight;
    }

    public void setH5TitleHeight(int h5TitleHeight) {
        this.h5TitleHeight = h5TitleHeight;
    }

    public boolean isForceH5() {
        return forceH5;
    }

    public void setForceH5(boolean forceH5) {
        this.forceH5 = forceH5;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public SessionAuthorizationType getSessionAuthorizationType() {
        return mSessionAuthorizationType;
    }

    public void setSessionAuthorizationType(SessionAuthorizationType mSessionAuthorizationType) {
        this.mSessionAuthorizationType = mSessionAuthorizationType;
    }

    public long getShowWhichThirdLogin() {
        return showWhichThirdLogin;
    }

    public void setShowWhichThirdLogin(long showWhichThirdLogin) {
        this.showWhichThirdLogin = showWhichThirdLogin;
    }
}
