/*
 * Computes MD5 digests of streams, strings and byte arrays, either as the full 16 bytes or as a
 * middle 8-byte slice. A static digest is created lazily under synchronization and cloned for each
 * call, so callers never share digest state. If no MD5 provider exists, the getter returns null
 * and each public method throws IllegalAccessError. Null or empty string and array inputs return
 * null instead of hashing nothing.
 */
package com.ralsadex.framework.crypt;

import com.ralsadex.framework.log.NLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 不可逆加密算法
 */
public final class MD5 {
    /**
     * Prototype only: it is never updated, only cloned, so its state stays empty.
     */
    private static MessageDigest md5 = null;

    /**
     * @return MessageDigest
     * @Title: getMessageDigest
     * @Description: 获取 MessageDigest实例
     */
    private static synchronized MessageDigest getMessageDigest() {
        if (md5 == null) {
            try {
                md5 = MessageDigest.getInstance("md5");
            } catch (NoSuchAlgorithmException e) {
                NLog.printStackTrace(e);
                return null;
            }
        }
        try {
            // A clone gives each caller its own instance; if cloning is not supported, a fresh
            // instance is built instead.
            return (MessageDigest) md5.clone();
        } catch (CloneNotSupportedException e) {
            try {
                return MessageDigest.getInstance("md5");
            } catch (NoSuchAlgorithmException ex) {
                NLog.printStackTrace(ex);
                return null;
            }
        }
    }

    /**
     * @param in      : InputStream
     * @return byte[]
     * @Title: encode
     * @Description: 获得 in的 MD5编码
     */
    public static byte[] encode(InputStream in) {
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        DigestInputStream digestIn = null;
        byte[] buffer = new byte[1024];
        try {
            // Each read passes through the digest, so reading to end-of-stream hashes the whole
            // input.
            digestIn = new DigestInputStream(in, md5);
            while (digestIn.read(buffer) >= 0) {
            }
        } catch (IOException e) {
        } finally {
            if (digestIn != null) {
                try {
                    // Closing the wrapper also closes the caller's stream.
                    digestIn.close();
                } catch (IOException e) {
                }
            }
        }
        // Read errors are ignored, so after a failure the digest covers only the bytes read so
        // far.
        return md5.digest();
    }


    /**
     * @param str      : String
     * @return byte[]
     * @Title: encode
     * @Description: 获得 str的 MD5编码
     */
    public static byte[] encode(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        // getBytes() with no argument uses the platform default charset, so results can vary
        // between machines.
        return md5.digest(str.getBytes());
    }

    public static byte[] encode16(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        byte digest[] = md5.digest(str.getBytes());
        byte middle[] = new byte[8];
        // Takes digest bytes 4 to 11, which are 16 hex characters when printed.
        System.arraycopy(digest, 4, middle, 0, 8);
        return middle;
    }

    /**
     * @param str      : String
     * @param charset: str的编码
     * @return byte[]
     * @Title: encode
     * @Description: 获得 str的 MD5编码
     */
    public static byte[] encode(String str, String charset) throws UnsupportedEncodingException {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        // Fixing the charset makes the hash independent of platform defaults.
        return md5.digest(str.getBytes(charset));
    }

    public static byte[] encode16(String str, String charset) throws UnsupportedEncodingException {
        if (str == null || str.length() == 0) {
            return null;
        }
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        byte digest[] = md5.digest(str.getBytes(charset));
        byte middle[] = new byte[8];
        System.arraycopy(digest, 4, middle, 0, 8);
        return middle;
    }

    /**
     * @param data     : byte[]
     * @return byte[]
     * @Title: encode
     * @Description: 获得 data的 MD5编码
     */
    public static byte[] encode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        return md5.digest(data);
    }

    public static byte[] encode16(byte data[]) {
        if (data == null || data.length == 0) {
            return null;
        }
        MessageDigest md5 = getMessageDigest();
        if (md5 == null) {
            throw new IllegalAccessError("no md5 algorithm");
        }
        // Same 8-byte middle slice as encode16(String), over the raw bytes.
        byte digest[] = md5.digest(data);
        byte middle[] = new byte[8];
        System.arraycopy(digest, 4, middle, 0, 8);
        return middle;
    }
}
