package com.briteria.wink.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具: {@link Md5Util}上的编码和摘要两步
 */
public class HashUtils extends Md5Util {

    /**
     * 按给定的编码把字符串转成字节
     */
    public static byte[] encode(String str, String charset) throws UnsupportedEncodingException {
        return str.getBytes(charset);
    }

    /**
     * 计算字节的md5, 返回32位小写16进制表示串
     */
    public static String digest(byte[] bytes) throws NoSuchAlgorithmException {
        return toHex(MessageDigest.getInstance("MD5").digest(bytes));
    }
}
