/*
 * Receives data: a range check, progress counts, and byte writes, where writing may throw
 * IOException.
 */
package com.briteria.wink.request;

import java.io.IOException;

// 数据回调
public interface DataCallback {

    boolean checkRange(long start, long end);

    void notifyProgress(int current, int total);

    boolean writeBytes(byte[] buffer, int offset, int length) throws IOException;
}
