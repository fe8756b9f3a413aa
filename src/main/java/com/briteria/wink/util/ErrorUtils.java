package com.briteria.wink.util;

import android.util.Log;

/**
 * 错误处理: 交给应用设置的{@link Logger}输出
 */
public class ErrorUtils {
    private static final String TAG = "wink";
    private static volatile Logger logger;

    /**
     * 日志输出接口, 由应用实现
     */
    public interface Logger {
        boolean isDebug();

        void v(String tag, String format, Object... args);

        void i(String tag, String format, Object... args);

        void d(String tag, String format, Object... args);

        void w(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void handle(Throwable e) {
        Logger l = logger;
        if (l != null && l.isDebug()) {
            l.e(TAG, "%s", Log.getStackTraceString(e));
        }
    }
}
