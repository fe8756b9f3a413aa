package com.ralsadex.framework.crypt;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @Description: DES 对称加密
 */
public final class DES {
    /**
     * @param src  : 待加密字节
     * @param seed : 加密密钥
     * @return byte[]
     * @throws Exception 异常
     * @Title: encrypt
     * @Description: 加密
     */
    public static byte[] encrypt(byte[] src, byte[] seed) throws Exception {
        // DESKeySpec uses the first 8 bytes of seed and throws if seed is shorter.
        DESKeySpec desKsy = new DESKeySpec(seed);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey secretKyr = skf.generateSecret(desKsy);
        // "DES" alone takes the provider's default mode and padding. Decrypt must therefore use
        // the same provider settings as encrypt.
        Cipher chp = Cipher.getInstance("DES");
        chp.init(Cipher.ENCRYPT_MODE, secretKyr, new SecureRandom());
        return chp.doFinal(src);
    }

    /**
     * @param secByte : 加密数据
     * @param seed    : 解密秘钥
     * @return byte[]
     * @throws Exception 异常
     * @Title: decrypt
     * @Description: 解密
     */
    public static byte[] decrypt(byte[] secByte, byte[] seed) throws Exception {
        DESKeySpec desKsy = new DESKeySpec(seed);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey secretKyr = skf.generateSecret(desKsy);
        Cipher chp = Cipher.getInstance("DES");
        chp.init(Cipher.DECRYPT_MODE, secretKyr, new SecureRandom());
        return chp.doFinal(secByte);
    }
}
