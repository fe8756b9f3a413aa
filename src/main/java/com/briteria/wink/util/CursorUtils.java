package com.briteria.wink.util;

/**
 * 关闭游标, 即{@link CloseUtils#close}
 */
public class CursorUtils extends CloseUtils {
}
