/*
 * Lets the download library log through NLog. Each level method forwards its tag, format and
 * arguments unchanged to the NLog method of the same letter, and isDebug reports NLog's flag, so
 * library output is gated like app logging.
 */
package com.zalvilor.android.download.support;

import com.ralsadex.framework.log.NLog;
import com.briteria.wink.util.ErrorUtils;

public class WinkLogger implements ErrorUtils.Logger {
    @Override
    public boolean isDebug() {
        return NLog.isDebug();
    }

    @Override
    public void v(String tag, String format, Object... args) {
        NLog.v(tag, format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        NLog.i(tag, format, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        NLog.d(tag, format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        NLog.w(tag, format, args);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        NLog.e(tag, format, args);
    }
}
