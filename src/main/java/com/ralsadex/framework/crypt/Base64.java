package com.ralsadex.framework.crypt;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName: Base64
 * @Description: Base64的算法，用于把byte[]转换成字符串
 */
public final class Base64 {
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    /**
     * @Fields map : Base64 的 64 个编码字符
     */
    private static final byte map[] = new byte[]{'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', '+', '/'};

    private Base64() {
    }

    public static byte[] decode(byte[] data) {
        return data == null ? EMPTY_BYTE_ARRAY : decode(data, 0, data.length);
    }

    /**
     * @param data     :byte[]
     * @param charset: 编码格式
     * @return String
     * @throws UnsupportedEncodingException
     * @Title: decodeToString
     * @Description: 将 Base64 数据解码，并按 charset 转换成字符串
     */
    public static String decodeToString(byte[] data, String charset) throws UnsupportedEncodingException {
        return data == null ? "" : decodeToString(data, 0, data.length, charset);
    }

    public static String decodeToString(byte[] data, int off, int len, String charset) throws UnsupportedEncodingException {
        byte adata[] = decode(data, off, len);
        return adata == null || adata.length == 0 ? "" : new String(adata, 0, adata.length, charset);
    }

    public static byte[] decode(byte[] data, int off, int len) {
        int i1 = len / 4 * 3;
        if (i1 == 0)
            return EMPTY_BYTE_ARRAY;
        byte[] dest = new byte[i1];
        int padding = 0;
        int end = len + off;
        // 从尾部跳过空白字符和填充符 '='，并统计 '=' 的个数
        while (true) {
            byte last = data[end - 1];
            if (last == '=')
                padding++;
            else if (last != '\n' && last != '\r' && last != ' ' && last != '\t')
                break;
            end--;
        }

        int j3 = 0;
        int count = 0;
        int bits = 0;
        for (; off < end; off++) {
            int j1 = data[off];
            if (j1 == '\n' || j1 == '\r' || j1 == ' ' || j1 == '\t')
                continue;
            if (j1 >= 65 && j1 <= 90)
                j1 -= 65;
            else if (j1 >= 97 && j1 <= 122)
                j1 -= 71;
            else if (j1 >= 48 && j1 <= 57)
                j1 += 4;
            else if (j1 == 43)
                j1 = 62;
            else if (j1 == 47)
                j1 = 63;
            else
                return null;
            bits = bits << 6 | (byte) j1;
            // 每满 4 个字符输出 3 个字节
            if (count % 4 == 3) {
                dest[j3] = (byte) (bits >> 16);
                j3++;
                dest[j3] = (byte) (bits >> 8);
                j3++;
                dest[j3] = (byte) bits;
                j3++;
            }
            count++;
        }
        if (padding > 0) {
            bits = bits << padding * 6;
            dest[j3] = (byte) (bits >> 16);
            j3++;
            if (padding == 1) {
                dest[j3] = (byte) (bits >> 8);
                j3++;
            }
        }
        byte abyte1[] = new byte[j3];
        System.arraycopy(dest, 0, abyte1, 0, j3);
        return abyte1;
    }

    public static byte[] encode(byte[] data, int off, int len) {
        byte dest[] = new byte[(len + 2) * 4 / 3];
        int i1 = off + len - len % 3;
        int i2 = 0;
        for (int k2 = off; k2 < i1; k2 += 3) {
            byte i3 = data[k2];
            byte k3 = data[k2 + 1];
            byte k4 = data[k2 + 2];
            byte i5 = map[(i3 & 0xff) >> 2];
            byte i6 = map[(i3 & 3) << 4 | (k3 & 0xff) >> 4];
            byte i7 = map[(k3 & 0xf) << 2 | (k4 & 0xff) >> 6];
            byte i8 = map[k4 & 0x3f];
            dest[i2] = i5;
            i2++;
            dest[i2] = i6;
            i2++;
            dest[i2] = i7;
            i2++;
            dest[i2] = i8;
            i2++;
        }

        i1 = len % 3;
        if (i1 == 1) {
            int l2 = data[off + len - 1];
            byte byte0 = map[(l2 & 0xff) >> 2];
            byte byte2 = map[(l2 & 3) << 4];
            byte byte4 = 61;
            byte byte6 = 61;
            dest[i2] = byte0;
            i2++;
            dest[i2] = byte2;
            i2++;
            dest[i2] = byte4;
            i2++;
            dest[i2] = byte6;
            i2++;
        } else if (i1 == 2) {
            int i3 = data[off + len - 2];
            int i4 = data[off + len - 1];
            byte byte1 = map[(i3 & 0xff) >> 2];
            byte byte3 = map[(i3 & 3) << 4 | (i4 & 0xff) >> 4];
            byte byte5 = map[(i4 & 0xf) << 2];
            byte byte7 = 61;
            dest[i2] = byte1;
            i2++;
            dest[i2] = byte3;
            i2++;
            dest[i2] = byte5;
            i2++;
            dest[i2] = byte7;
            i2++;
        }
        // 去掉缓冲区末尾未使用的字节
        if (i2 < dest.length) {
            byte trimmed[] = new byte[i2];
            System.arraycopy(dest, 0, trimmed, 0, i2);
            return trimmed;
        }
        return dest;
    }

    public static byte[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    /**
     * @param data :byte[]
     * @param off  : 开始位置
     * @param len  : 长度
     * @return String
     * @Title: encodeToString
     * @Description: 将 byte转换成 String
     */
    public static String encodeToString(byte[] data, int off, int len) {
        byte adata[] = new byte[(len + 2) * 4 / 3];
        int i1 = off + len - len % 3;
        int i2 = 0;
        for (int k2 = off; k2 < i1; k2 += 3) {
            byte i3 = data[k2];
            byte k3 = data[k2 + 1];
            byte k4 = data[k2 + 2];
            byte i5 = map[(i3 & 0xff) >> 2];
            byte i6 = map[(i3 & 3) << 4 | (k3 & 0xff) >> 4];
            byte i7 = map[(k3 & 0xf) << 2 | (k4 & 0xff) >> 6];
            byte i8 = map[k4 & 0x3f];

            adata[i2] = i5;
            i2++;
            adata[i2] = i6;
            i2++;
            adata[i2] = i7;
            i2++;
            adata[i2] = i8;
            i2++;
        }

        i1 = len % 3;
        if (i1 == 1) {
            int l2 = data[off + len - 1];
            byte byte0 = map[(l2 & 0xff) >> 2];
            byte byte2 = map[(l2 & 3) << 4];
            byte byte4 = 61;
            byte byte6 = 61;
            adata[i2] = byte0;
            i2++;
            adata[i2] = byte2;
            i2++;
            adata[i2] = byte4;
            i2++;
            adata[i2] = byte6;
            i2++;
        } else if (i1 == 2) {
            int i3 = data[off + len - 2];
            int i4 = data[off + len - 1];
            byte byte1 = map[(i3 & 0xff) >> 2];
            byte byte3 = map[(i3 & 3) << 4 | (i4 & 0xff) >> 4];
            byte byte5 = map[(i4 & 0xf) << 2];
            byte byte7 = 61;
            adata[i2] = byte1;
            i2++;
            adata[i2] = byte3;
            i2++;
            adata[i2] = byte5;
            i2++;
            adata[i2] = byte7;
            i2++;
        }
        String result = null;
        try {
            result = new String(adata, 0, i2, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * @param data :byte[]
     * @return String
     * @Title: encodeToString
     * @Description: 将 byte转换成 string
     */
    public static String encodeToString(byte[] data) {
        return data == null ? null : encodeToString(data, 0, data.length);
    }

    public static String encodeToString(String str, String encoding) throws UnsupportedEncodingException {
        return encodeToString(str.getBytes(encoding));
    }

    public static byte[] encode(String str, String encoding) throws UnsupportedEncodingException {
        return encode(str.getBytes(encoding));
    }
}
