package com.briteria.wink.util;

/**
 * 同{@link LogUtils}
 */
public class LogUtil extends LogUtils {
}
