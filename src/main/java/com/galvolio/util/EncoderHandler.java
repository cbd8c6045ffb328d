/*
 * Hashes UTF-8 text with a MessageDigest chosen by algorithm name and renders the digest as
 * lowercase hex through toHex; an unknown algorithm or any other exception is printed and turns
 * into null.
 */
package com.galvolio.util;

import java.security.MessageDigest;

/**
 * 摘要工具：按算法名（"SHA1"、"MD5" 等）计算 UTF-8 文本的摘要，返回小写十六进制
 */
public class EncoderHandler {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private EncoderHandler() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @return 小写十六进制摘要；text 为 null 或算法不可用时返回 null
     */
    public static String encode(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two characters, high nibble first; masking with 0x0f removes sign
            // extension, so byte -1 (0xff) gives "ff" instead of a negative index.
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
