/*
 * Integer result codes, as referenced by SessionStatusCallback.onError. The code 0 means success,
 * 1 to 7 cover setup, token, account and flow states, and -1 to -6 cover failures such as timeout,
 * IO error, cancel or no network.
 */
package com.ralsadex.account.sdkapi;

/**
 * 错误码 
 */
public interface SessionError {
    /**
     * 请求响应成功
     */
    public static final int SUCCESS = 0;
    /**
     * 没有注册WebActivity
     */
    public static final int WEB_ACTIVITY_NOT_REGISTED = 1;
    /**
     * TOKEN无效
     */
    public static final int INVALID_ACCESS_TOKEN = 2;
    /**
     * 账号未激活
     */
    public static final int ACTIVATION_NOT_COMPLETE = 3;
    /**
     * 没有账号信息
     */
    public static final int NONE_BIND_INFO = 4;
    /**
     * 不支持的登录方式
     */
    public static final int NOT_SUPPORT_AUTH_TYPE = 5;
    /**
     * 无效的 AppID
     */
    public static final int INVALID_APP_ID = 6;
    /**
     *跳过当前步骤
     */
    public static final int SKIP_CURRENT_STEP = 7;
    
    /**
     * 错误类型: 连接超时
     */
    public static final int FAIL_CONNECT_TIMEOUT = -2;
    /**
     * 错误类型: 未找到
     */
    public static final int FAIL_NOT_FOUND = -3;
    /**
     * 错误类型:  IO错误
     */
    public static final int FAIL_IO_ERROR = -4;
    /**
     * 错误类型: 取消
     */
    public static final int CANCEL = -5;
    /**
     * 没有可用的网络连接
     */
    public static final int NO_AVALIABLE_NETWORK = -6;
    


    /**
     * 0x8000 is 32768, outside both ranges and distinct from FAIL_UNKNOWN (-1), so code that looks
     * for unknown failures must test both values.
     */
    public static final int UNKNOWN_ERROR = 0x8000;
    /**
     * 错误类型：未知错误
     */
    public static final int FAIL_UNKNOWN = -1;

}
