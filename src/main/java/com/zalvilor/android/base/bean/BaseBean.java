package com.zalvilor.android.base.bean;

/**
 * Base of the server's replies: code "0" is success, message tells why not.
 */
public class BaseBean {
    public String code;
    public String message;
}
