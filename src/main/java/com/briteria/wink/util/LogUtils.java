package com.briteria.wink.util;

/**
 * 记录异常, 交给{@link ErrorUtils}
 */
public class LogUtils {

    public static void logException(Throwable e) {
        ErrorUtils.handle(e);
    }
}
