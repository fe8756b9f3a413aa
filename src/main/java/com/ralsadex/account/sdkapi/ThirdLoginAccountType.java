/*
 * Values for AuthConfig.setShowWhichThirdLogin: NONE is zero, ALL is Long.MAX_VALUE.
 */
package com.ralsadex.account.sdkapi;

/**
 * 第三方登录账号类型：用于选择支持的第三方登录方式
 */
public class ThirdLoginAccountType {
    public static final long  NONE= 0x0;

    public static final long ALL = Long.MAX_VALUE;
}
