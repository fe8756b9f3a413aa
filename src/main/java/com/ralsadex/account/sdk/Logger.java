package com.ralsadex.account.sdk;

import com.ralsadex.account.sdk.util.FileLogger;

import java.util.IllegalFormatException;

/**
 * 账号 SDK 的日志输出，转发给 FileLogger；按等级过滤
 */
public final class Logger {
    private static final String TAG = "AccountSDK";
    private static final FileLogger logger = FileLogger.create(null);

    private Logger() {
    }

    // 关闭时调用方传入只输出错误的等级
    public static void setLogEnabled(boolean enabled, int level) {
        logger.level = level;
    }

    public static void setLogLevel(int mode, String filePath) {
        logger.reset(mode, filePath);
    }

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message;
        }
    }

    public static void v(String tag, String message, Object... args) {
        logger.verbose(tag, format(message, args));
    }

    public static void d(String tag, String message, Object... args) {
        logger.debug(tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        logger.debug(tag, format(message, args));
    }

    public static void log(String tag, String message) {
        logger.debug(tag, message);
    }

    public static void info(String tag, String message) {
        logger.info(tag, message);
    }

    public static void w(String tag, String message) {
        logger.warn(tag, message);
    }

    public static void warn(String tag, String message) {
        logger.warn(tag, message);
    }

    public static void e(String tag, String message, Object... args) {
        logger.error(tag, format(message, args));
    }

    public static void error(String tag, Throwable e) {
        logger.errorWithThrowable(tag, e);
    }

    public static void error(Throwable e) {
        logger.errorWithThrowable(TAG, e);
    }

    public static void logException(Throwable e) {
        logger.errorWithThrowable(TAG, e);
    }
}
