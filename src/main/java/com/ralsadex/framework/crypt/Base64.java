/*
 * Implements standard Base64 (A–Z, a–z, 0–9, '+', '/', padded with '=') over byte arrays and
 * strings, with no line wrapping on output. Encoding turns each 3 input bytes into 4 characters
 * from the table, then pads a 1- or 2-byte tail. Decoding skips whitespace, maps each character
 * back to 6 bits, emits 3 bytes per 4 characters, and returns null on any other character. The
 * String overloads convert through a caller-named charset, and the table and empty array are the
 * only shared state, both read-only.
 */
package com.ralsadex.framework.crypt;

import java.io.UnsupportedEncodingException;

/**
 * @ClassName: Base64
 * @Description: Base64的算法，用于把byte[]转换成字符串
 */
public final class Base64 {
    /**
     * Returned for null or too-short input, so callers get an empty array instead of null in those
     * cases.
     */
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
        // A null array decodes to the empty array rather than null.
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
        byte decoded[] = decode(data, off, len);
        // Both a null result (an invalid character) and an empty result become "".
        return decoded == null || decoded.length == 0 ? "" : new String(decoded, 0, decoded.length, charset);
    }

    public static byte[] decode(byte[] data, int off, int len) {
        // Output size is bounded by 3 bytes per 4 input characters; fewer than 4 characters gives
        // 0 and returns at once.
        int capacity = len / 4 * 3;
        if (capacity == 0)
            return EMPTY_BYTE_ARRAY;
        byte[] dest = new byte[capacity];
        int padding = 0;
        int end = len + off;
        // 从尾部跳过空白字符和填充符 '='，并统计 '=' 的个数
        while (true) {
            // Walks back from the end so trailing '=' and whitespace are kept out of the main
            // loop; padding records how many '=' were seen.
            byte last = data[end - 1];
            if (last == '=')
                padding++;
            else if (last != '\n' && last != '\r' && last != ' ' && last != '\t')
                break;
            end--;
        }

        int written = 0;
        int count = 0;
        int bits = 0;
        for (; off < end; off++) {
            int value = data[off];
            if (value == '\n' || value == '\r' || value == ' ' || value == '\t')
                continue;
            // Maps ASCII to the 6-bit value: 'A'–'Z' minus 65 gives 0–25, 'a'–'z' minus 71 gives
            // 26–51, and digits plus 4 give 52–61.
            if (value >= 65 && value <= 90)
                value -= 65;
            else if (value >= 97 && value <= 122)
                value -= 71;
            else if (value >= 48 && value <= 57)
                value += 4;
            else if (value == 43)
                value = 62;
            else if (value == 47)
                value = 63;
            else
                return null;
            // Shifts in 6 bits per character; only the low 24 bits are read on output, so earlier
            // groups moving higher do no harm.
            bits = bits << 6 | (byte) value;
            // 每满 4 个字符输出 3 个字节
            if (count % 4 == 3) {
                dest[written] = (byte) (bits >> 16);
                written++;
                dest[written] = (byte) (bits >> 8);
                written++;
                dest[written] = (byte) bits;
                written++;
            }
            count++;
        }
        // A padded tail holds only 2 or 3 characters, so the shift aligns them to a full 24-bit
        // group. For "TWE=" the values 19, 22, 4 shift by 6 and give the bytes 0x4D and 0x61
        // ("Ma").
        if (padding > 0) {
            bits = bits << padding * 6;
            dest[written] = (byte) (bits >> 16);
            written++;
            // One '=' means two real bytes remain; two '=' mean only one.
            if (padding == 1) {
                dest[written] = (byte) (bits >> 8);
                written++;
            }
        }
        // Copies just the written bytes, since whitespace and padding make dest larger than
        // needed.
        byte result[] = new byte[written];
        System.arraycopy(dest, 0, result, 0, written);
        return result;
    }

    public static byte[] encode(byte[] data, int off, int len) {
        // Sized from len; the result is trimmed to the exact length at the end.
        byte dest[] = new byte[(len + 2) * 4 / 3];
        // End of the last whole 3-byte group; the 0–2 leftover bytes are handled after the loop.
        int i1 = off + len - len % 3;
        int outIndex = 0;
        for (int inIndex = off; inIndex < i1; inIndex += 3) {
            byte b0 = data[inIndex];
            byte b1 = data[inIndex + 1];
            byte b2 = data[inIndex + 2];
            // Splits 24 bits into four 6-bit indexes; masking with 0xff stops sign extension of
            // negative bytes.
            byte c0 = map[(b0 & 0xff) >> 2];
            byte c1 = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
            byte c2 = map[(b1 & 0xf) << 2 | (b2 & 0xff) >> 6];
            byte c3 = map[b2 & 0x3f];
            dest[outIndex] = c0;
            outIndex++;
            dest[outIndex] = c1;
            outIndex++;
            dest[outIndex] = c2;
            outIndex++;
            dest[outIndex] = c3;
            outIndex++;
        }

        i1 = len % 3;
        if (i1 == 1) {
            // One leftover byte gives 2 characters plus two '=' (61). For 'M' (0x4D) that is
            // map[19]='T' and map[(1)<<4]='Q', so "TQ==".
            int b0 = data[off + len - 1];
            byte c0 = map[(b0 & 0xff) >> 2];
            byte c1 = map[(b0 & 3) << 4];
            byte c2 = 61;
            byte c3 = 61;
            dest[outIndex] = c0;
            outIndex++;
            dest[outIndex] = c1;
            outIndex++;
            dest[outIndex] = c2;
            outIndex++;
            dest[outIndex] = c3;
            outIndex++;
        } else if (i1 == 2) {
            // Two leftover bytes give 3 characters plus one '='. For "Ma" that is 'T',
            // map[16|6]='W', map[1<<2]='E', giving "TWE=".
            int b0 = data[off + len - 2];
            int b1 = data[off + len - 1];
            byte c0 = map[(b0 & 0xff) >> 2];
            byte c1 = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
            byte c2 = map[(b1 & 0xf) << 2];
            byte c3 = 61;
            dest[outIndex] = c0;
            outIndex++;
            dest[outIndex] = c1;
            outIndex++;
            dest[outIndex] = c2;
            outIndex++;
            dest[outIndex] = c3;
            outIndex++;
        }
        // 去掉缓冲区末尾未使用的字节
        if (outIndex < dest.length) {
            byte trimmed[] = new byte[outIndex];
            System.arraycopy(dest, 0, trimmed, 0, outIndex);
            return trimmed;
        }
        return dest;
    }

    public static byte[] encode(byte[] data) {
        // Unlike encodeToString, there is no null check here.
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
        // Same encoding steps as encode(byte[], int, int), but the characters become a String
        // instead of a trimmed array.
        byte dest[] = new byte[(len + 2) * 4 / 3];
        int i1 = off + len - len % 3;
        int outIndex = 0;
        for (int inIndex = off; inIndex < i1; inIndex += 3) {
            byte b0 = data[inIndex];
            byte b1 = data[inIndex + 1];
            byte b2 = data[inIndex + 2];
            byte c0 = map[(b0 & 0xff) >> 2];
            byte c1 = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
            byte c2 = map[(b1 & 0xf) << 2 | (b2 & 0xff) >> 6];
            byte c3 = map[b2 & 0x3f];

            dest[outIndex] = c0;
            outIndex++;
            dest[outIndex] = c1;
            outIndex++;
            dest[outIndex] = c2;
            outIndex++;
            dest[outIndex] = c3;
            outIndex++;
        }

        i1 = len % 3;
        if (i1 == 1) {
            int b0 = data[off + len - 1];
            byte c0 = map[(b0 & 0xff) >> 2];
            byte c1 = map[(b0 & 3) << 4];
            byte c2 = 61;
            byte c3 = 61;
            dest[outIndex] = c0;
            outIndex++;
            dest[outIndex] = c1;
            outIndex++;
            dest[outIndex] = c2;
            outIndex++;
            dest[outIndex] = c3;
            outIndex++;
        } else if (i1 == 2) {
            int b0 = data[off + len - 2];
            int b1 = data[off + len - 1];
            byte c0 = map[(b0 & 0xff) >> 2];
            byte c1 = map[(b0 & 3) << 4 | (b1 & 0xff) >> 4];
            byte c2 = map[(b1 & 0xf) << 2];
            byte c3 = 61;
            dest[outIndex] = c0;
            outIndex++;
            dest[outIndex] = c1;
            outIndex++;
            dest[outIndex] = c2;
            outIndex++;
            dest[outIndex] = c3;
            outIndex++;
        }
        String result = null;
        try {
            // Only outIndex bytes are used. Every Java platform must support US-ASCII, so the
            // catch is not expected to run.
            result = new String(dest, 0, outIndex, "US-ASCII");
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
        // Null input gives null, while decode gives an empty array for null.
        return data == null ? null : encodeToString(data, 0, data.length);
    }

    public static String encodeToString(String str, String encoding) throws UnsupportedEncodingException {
        // The string is turned into bytes with the named charset before encoding.
        return encodeToString(str.getBytes(encoding));
    }

    public static byte[] encode(String str, String encoding) throws UnsupportedEncodingException {
        return encode(str.getBytes(encoding));
    }
}
