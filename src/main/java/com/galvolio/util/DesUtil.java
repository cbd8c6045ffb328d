/*
 * Decrypts Base64 text with DES in CBC mode, using the key's UTF-8 bytes both as DES key material
 * and, through the first eight of them, as the IV, and returns the UTF-8 plaintext. Any failure
 * propagates to the caller as an exception.
 */
package com.galvolio.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 解密（DES/CBC/PKCS5Padding，向量为密钥前 8 字节，密文为 Base64 文本）
 */
public class DesUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private DesUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @param data Base64 编码的密文
     * @param key  密钥，至少 8 字节
     * @return 明文（UTF-8）
     */
    public static String decrypt(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes(UTF_8);
        // DESKeySpec uses only the first 8 bytes and throws InvalidKeyException if fewer are
        // given, so a key shorter than 8 UTF-8 bytes fails here.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        // doFinal strips the PKCS5 padding and throws BadPaddingException when the key or data do
        // not match.
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, UTF_8);
    }
}
