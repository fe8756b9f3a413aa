/*
 * Ways a session can be authorized; AuthConfig's constructors reject EMAIL_PHONE_ONLY_AUTH and
 * ACTIVATE_AUTH.
 */
package com.ralsadex.account.sdkapi;

/**
 * 登录授权方式
 */
public enum SessionAuthorizationType {
    /**
     * 默认的登录方式
     */
    AUTH,
    EMAIL_ONLY_AUTH,
    PHONE_ONLY_AUTH,
    EMAIL_PHONE_ONLY_AUTH,
    ACTIVATE_AUTH,
    /**
     * 无UI交互的登录选择
     */
    NO_UI_AUTH,
    NO_UI_EMAIL_ONLY_AUTH,
    NO_UI_PHONE_ONLY_AUTH,
    NO_UI_ACTIVATE_AUTH,
    AUTH_CODE,
    AUTH_SETUP_WIZARD
}
