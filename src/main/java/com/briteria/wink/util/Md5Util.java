/*
 * MD5 helpers for strings, mixed values and files, each returning lowercase hex through toHex,
 * plus one that returns an 8-byte slice of a digest. md5 and md5Of route through md5Chars, which
 * turns each char back into a single byte before hashing.
 */
package com.briteria.wink.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String str) {
        String md5Value = "";
        try {
            // Decoding UTF-8 bytes as latin1 gives one char per byte (0 to 255), and md5Chars
            // casts each char back, so the digest covers exactly the UTF-8 bytes. Any failure,
            // such as a null str, returns "".
            md5Value = md5Chars(new String(str.getBytes("UTF8"), "latin1"));
        } catch (Exception ex) {
        }
        return md5Value;
    }

    /**
     * 计算多个值的md5值
     */
    public static String md5Of(Object... values) {
        // Null elements are skipped, so md5Of("a", null, "b") equals md5("ab"), and an all-null
        // array hashes the empty string.
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            if ((value instanceof String)
                    || (value instanceof Integer)
                    || (value instanceof Long)
                    || (value instanceof Short)
                    || (value instanceof Byte)
                    || (value instanceof Float)
                    || (value instanceof Double)
                    || (value instanceof Character)
                    || (value instanceof Boolean)
                    ) {
                // Both branches append the value's toString text, so concatenated values can
                // collide: ("ab", "c") and ("a", "bc") give the same hash.
                sb.append(value);
            } else {
                sb.append(value.toString());
            }
        }
        return md5(sb.toString());
    }

    private static String md5Chars(String str) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        char chars[] = str.toCharArray();
        byte[] result = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            result[i] = (byte) chars[i];
        }
        return toHex(md5.digest(result));
    }

    /**
     * 已知字符串, 获取md5摘要的中间8字节
     *
     * @param encoding 字节流编码
     */
    public static byte[] md5Subset(String str, String encoding) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        byte[] value = md5.digest(str.getBytes(encoding));
        byte[] subset = new byte[8];
        // Keeps bytes 4 through 11 of the 16-byte digest.
        System.arraycopy(value, 4, subset, 0, subset.length);
        return subset;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder hexResult = new StringBuilder();
        for (byte b : bytes) {
            int val = 0xff & b;
            // Pads values below 16 so each byte is two hex digits: 0x0A becomes "0a", and byte -1
            // masks to 255 and becomes "ff".
            if (val < 0x10) {
                hexResult.append("0");
            }
            hexResult.append(Integer.toHexString(val));
        }
        return hexResult.toString();
    }

    /**
     * 对文件进行md5运算, 返回32位小写16进制表示串
     */
    public static String md5File(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory returns null.
        if (!file.isFile()) {
            return null;
        }

        byte buffer[] = new byte[1024];
        FileInputStream in = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // Only the len bytes actually read are fed to the digest, so a short last chunk adds
            // no stale buffer bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return toHex(digest.digest());
    }
}
