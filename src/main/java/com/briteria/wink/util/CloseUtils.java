package com.briteria.wink.util;

import java.io.Closeable;

/**
 * 安静地关闭流和游标
 */
public class CloseUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }
}
